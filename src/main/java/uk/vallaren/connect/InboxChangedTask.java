package uk.vallaren.connect;

/**
 * Tells the messaging delegate how many messages wait in the device's inbox.
 */
class InboxChangedTask implements Runnable {
    final ConnectComms comms;
    final short count;

    InboxChangedTask(ConnectComms comms, short count) {
        this.comms = comms;
        this.count = count;
    }

    @Override
    public void run() {
        if (comms.messagingDelegate != null && comms.messagingDelegate.get() != null) {
            comms.messagingDelegate.get().inboxUpdated(count);
        }
    }
}
