package uk.vallaren.connect;

/**
 * Tells the response delegate that the device was disconnected.
 */
class DisconnectedTask implements Runnable {
    final ConnectComms comms;

    DisconnectedTask(ConnectComms comms) {
        this.comms = comms;
    }

    @Override
    public void run() {
        if (comms.responseDelegate != null && comms.responseDelegate.get() != null) {
            comms.responseDelegate.get().deviceDisconnected();
        }
    }
}
