package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7MessageStatus;

/**
 * Hands the status the device put on its outbox characteristic (the byte after the message id)
 * to the messaging delegate; once the delegate has handled it, tells the device so.
 */
class MessageStatusChangedTask implements Runnable {
    final ConnectComms comms;
    final short messageId;

    MessageStatusChangedTask(ConnectComms comms, short messageId) {
        this.comms = comms;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        if (comms.outboxCharacteristic == null || comms.messagingDelegate == null || comms.messagingDelegate.get() == null) {
            return;
        }
        byte[] outbox = comms.outboxCharacteristic.getValue();
        if (outbox.length < 9) {
            return;
        }
        R7MessageStatus status = R7MessageStatus.values()[outbox[8]];
        if (comms.messagingDelegate.get().messageStatusUpdated(messageId, status)) {
            comms.requestAppMessageStatus(messageId);
        }
    }
}
