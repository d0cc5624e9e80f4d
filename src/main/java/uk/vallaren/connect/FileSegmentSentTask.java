package uk.vallaren.connect;

/**
 * Tells the file transfer delegate that one segment of a file was written to the device.
 */
class FileSegmentSentTask implements Runnable {
    final ConnectComms comms;
    final QueuedCommand command;

    FileSegmentSentTask(ConnectComms comms, QueuedCommand command) {
        this.comms = comms;
        this.command = command;
    }

    @Override
    public void run() {
        if (comms.fileTransferDelegate != null && comms.fileTransferDelegate.get() != null) {
            comms.fileTransferDelegate.get().messageProgressUpdated(command.getMessageId(), command.getSegmentNumber(), command.getSegmentCount());
        }
    }
}
