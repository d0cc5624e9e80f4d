package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7ActivationError;

/**
 * Tells the activation delegate that the service's answer could not be read.
 */
class ActivationParseErrorTask implements Runnable {
    final ActivationResponseListener owner;

    ActivationParseErrorTask(ActivationResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.comms.activationDelegate != null && owner.comms.activationDelegate.get() != null) {
            owner.comms.activationDelegate.get().activationFailed(R7ActivationError.R7ActivationErrorParse);
        }
    }
}
