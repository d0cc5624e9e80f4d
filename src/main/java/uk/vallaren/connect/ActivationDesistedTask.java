/*
 * A Runnable holding the desist status. When run, it pairs the status with the activation account
 * read from comms at that moment, not at construction.
 */
package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7ActivationDesistStatus;

/**
 * Tells the activation delegate that the framework withdrew the activation.
 */
class ActivationDesistedTask implements Runnable {
    final ConnectComms comms;
    final R7ActivationDesistStatus status;

    ActivationDesistedTask(ConnectComms comms, R7ActivationDesistStatus status) {
        this.comms = comms;
        this.status = status;
    }

    @Override
    public void run() {
        if (comms.activationDelegate != null && comms.activationDelegate.get() != null) {
            // The account is looked up when the task runs, so it reflects comms' state then.
            comms.activationDelegate.get().activationDesist(status, comms.getActivationAccount());
        }
    }
}
