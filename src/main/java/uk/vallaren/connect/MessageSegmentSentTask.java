package uk.vallaren.connect;

/**
 * Tells the messaging delegate that one segment of a message was written to the device.
 */
class MessageSegmentSentTask implements Runnable {
    final ConnectComms comms;
    final QueuedCommand command;

    MessageSegmentSentTask(ConnectComms comms, QueuedCommand command) {
        this.comms = comms;
        this.command = command;
    }

    @Override
    public void run() {
        if (comms.messagingDelegate != null && comms.messagingDelegate.get() != null) {
            comms.messagingDelegate.get().messageProgressUpdated(command.getMessageId(), command.getSegmentNumber(), command.getSegmentCount());
        }
    }
}
