package uk.vallaren.connect;

/**
 * Tells the response delegate the device's new lock state.
 */
class LockStateChangedTask implements Runnable {
    final ConnectComms comms;

    LockStateChangedTask(ConnectComms comms) {
        this.comms = comms;
    }

    @Override
    public void run() {
        if (comms.responseDelegate != null && comms.responseDelegate.get() != null) {
            comms.responseDelegate.get().deviceLockStatusUpdated(comms.lockState);
        }
    }
}
