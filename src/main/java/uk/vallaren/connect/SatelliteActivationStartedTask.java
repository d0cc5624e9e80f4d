/*
 * When run, reports to the activation delegate that activation started by satellite; the call is
 * skipped if the delegate field is null or its get() returns null.
 */
package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7ActivationMethod;

/**
 * Tells the activation delegate that an activation started by satellite.
 */
class SatelliteActivationStartedTask implements Runnable {
    final ConnectComms comms;

    SatelliteActivationStartedTask(ConnectComms comms) {
        this.comms = comms;
    }

    @Override
    public void run() {
        if (comms.activationDelegate != null && comms.activationDelegate.get() != null) {
            comms.activationDelegate.get().activationStarted(R7ActivationMethod.R7ActivationMethodSatellite);
        }
    }
}
