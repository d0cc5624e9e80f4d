package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7MessageStatus;

/**
 * Tells the messaging delegate that the device took a message and queued it for transmission.
 */
class MessageSentTask implements Runnable {
    final ConnectComms comms;
    final short messageId;

    MessageSentTask(ConnectComms comms, short messageId) {
        this.comms = comms;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        if (comms.messagingDelegate != null && comms.messagingDelegate.get() != null) {
            comms.messagingDelegate.get().messageStatusUpdated(messageId, R7MessageStatus.R7MessageStatusQueuedForTransmission);
        }
    }
}
