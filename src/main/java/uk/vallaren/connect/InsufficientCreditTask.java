package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7MessageStatus;

/**
 * Tells the messaging delegate that a message was not sent for lack of credit.
 */
class InsufficientCreditTask implements Runnable {
    final ConnectComms comms;
    final short messageId;

    InsufficientCreditTask(ConnectComms comms, short messageId) {
        this.comms = comms;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        if (comms.messagingDelegate != null && comms.messagingDelegate.get() != null) {
            comms.messagingDelegate.get().messageStatusUpdated(messageId, R7MessageStatus.R7MessageStatusErrorNoCredit);
        }
    }
}
