package uk.vallaren.connect;

/**
 * Hands a message from the device's inbox to the messaging delegate; once the delegate has
 * handled it, the device deletes it.
 */
class MessageReceivedTask implements Runnable {
    final ConnectComms comms;
    final short messageId;
    final byte[] data;

    MessageReceivedTask(ConnectComms comms, short messageId, byte[] data) {
        this.comms = comms;
        this.messageId = messageId;
        this.data = data;
    }

    @Override
    public void run() {
        if (comms.messagingDelegate != null && comms.messagingDelegate.get() != null
                && comms.messagingDelegate.get().messageReceived(messageId, data)) {
            comms.requestMessageDelete(messageId);
        }
    }
}
