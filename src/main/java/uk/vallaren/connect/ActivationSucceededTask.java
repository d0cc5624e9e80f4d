package uk.vallaren.connect;

/**
 * Tells the activation delegate that the device reported a satellite activation as done.
 */
class ActivationSucceededTask implements Runnable {
    final ConnectComms comms;
    final String password;
    final String account;

    ActivationSucceededTask(ConnectComms comms, String password, String account) {
        this.comms = comms;
        this.password = password;
        this.account = account;
    }

    @Override
    public void run() {
        if (comms.activationDelegate != null && comms.activationDelegate.get() != null) {
            comms.activationDelegate.get().activationCompleted(account, password, comms.getHardwareIdentifier());
        }
    }
}
