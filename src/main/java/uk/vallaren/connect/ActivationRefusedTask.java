package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7ActivationError;

/**
 * Tells the activation delegate that a satellite activation could not start.
 */
class ActivationRefusedTask implements Runnable {
    final ConnectComms comms;

    ActivationRefusedTask(ConnectComms comms) {
        this.comms = comms;
    }

    @Override
    public void run() {
        if (comms.activationDelegate != null && comms.activationDelegate.get() != null) {
            comms.activationDelegate.get().activationFailed(R7ActivationError.R7ActivationErrorRefused);
        }
    }
}
