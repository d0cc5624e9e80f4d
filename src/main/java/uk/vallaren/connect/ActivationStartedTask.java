package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7ActivationMethod;

/**
 * Tells the activation delegate that an activation started over the internet.
 */
class ActivationStartedTask implements Runnable {
    final ConnectComms comms;

    ActivationStartedTask(ConnectComms comms) {
        this.comms = comms;
    }

    @Override
    public void run() {
        if (comms.activationDelegate != null && comms.activationDelegate.get() != null) {
            comms.activationDelegate.get().activationStarted(R7ActivationMethod.R7ActivationMethodInternet);
        }
    }
}
