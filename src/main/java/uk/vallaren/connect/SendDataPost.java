package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7MessageStatus;

/**
 * Tells the file transfer delegate that data was too long to send.
 */
class SendDataPost implements Runnable {
    final SendDataTask owner;

    SendDataPost(SendDataTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ConnectComms comms = owner.comms;
        if (comms.fileTransferDelegate != null && comms.fileTransferDelegate.get() != null) {
            comms.fileTransferDelegate.get().messageStatusUpdated((short) 0, R7MessageStatus.R7MessageStatusErrorToolong);
        }
    }
}
