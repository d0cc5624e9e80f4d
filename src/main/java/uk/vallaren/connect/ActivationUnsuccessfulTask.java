package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7ActivationError;

/**
 * Tells the activation delegate that the service or the device turned the activation down.
 */
class ActivationUnsuccessfulTask implements Runnable {
    final ConnectComms comms;

    ActivationUnsuccessfulTask(ConnectComms comms) {
        this.comms = comms;
    }

    ActivationUnsuccessfulTask(ActivationResponseListener listener) {
        comms = listener.comms;
    }

    @Override
    public void run() {
        if (comms.activationDelegate != null && comms.activationDelegate.get() != null) {
            comms.activationDelegate.get().activationFailed(R7ActivationError.R7ActivationErrorUnsuccessful);
        }
    }
}
