package uk.vallaren.connect;

/**
 * Tells the file transfer delegate that the whole file was written to the device.
 */
class FileTransferCompleteTask implements Runnable {
    final ConnectComms comms;

    FileTransferCompleteTask(ConnectComms comms) {
        this.comms = comms;
    }

    @Override
    public void run() {
        if (comms.fileTransferDelegate != null && comms.fileTransferDelegate.get() != null) {
            comms.fileTransferDelegate.get().messageProgressCompleted((short) 0);
        }
    }
}
