/*
 * A Runnable that reports the incapable activation error to the activation delegate. It does
 * nothing when no delegate object is present.
 */
package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7ActivationError;

/**
 * Tells the activation delegate that the device cannot be activated.
 */
class ActivationIncapableTask implements Runnable {
    final ConnectComms comms;

    ActivationIncapableTask(ConnectComms comms) {
        this.comms = comms;
    }

    @Override
    public void run() {
        // Both the reference and its target must be present, or the failure goes unreported.
        if (comms.activationDelegate != null && comms.activationDelegate.get() != null) {
            comms.activationDelegate.get().activationFailed(R7ActivationError.R7ActivationErrorIncapable);
        }
    }
}
