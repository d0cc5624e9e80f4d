package uk.vallaren.connect;

/**
 * Tells the activation delegate that the device reported a satellite activation as done.
 */
class ActivationSucceededTask implements Runnable {
    final ConnectComms comms;
    final String identifier;
    final String account;

    ActivationSucceededTask(ConnectComms c, String identifier1, String account1) {
        comms = c;
        identifier = identifier1;
        account = account1;
    }

    @Override
    public void run() {
        if (comms.activationDelegate != null && comms.activationDelegate.get() != null) {
            comms.activationDelegate.get().activationCompleted(account, identifier, comms.getHardwareIdentifier());
        }
    }
}
