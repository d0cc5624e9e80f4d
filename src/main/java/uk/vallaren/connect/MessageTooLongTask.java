package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7MessageStatus;

/**
 * Tells the messaging delegate that a message was too long to send.
 */
class MessageTooLongTask implements Runnable {
    final ConnectComms comms;
    final short messageId;

    MessageTooLongTask(ConnectComms comms, short messageId) {
        this.comms = comms;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        if (comms.messagingDelegate != null && comms.messagingDelegate.get() != null) {
            comms.messagingDelegate.get().messageStatusUpdated(messageId, R7MessageStatus.R7MessageStatusErrorToolong);
        }
    }
}
