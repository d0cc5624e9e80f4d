package uk.vallaren.connect;

/**
 * Tells the messaging delegate that one segment of a message was written to the device.
 */
class MessageSegmentSentTask implements Runnable {
    final ConnectComms comms;
    final QueuedCommand command;

    MessageSegmentSentTask(ConnectComms c, QueuedCommand command1) {
        comms = c;
        command = command1;
    }

    @Override
    public void run() {
        if (comms.messagingDelegate != null && comms.messagingDelegate.get() != null) {
            comms.messagingDelegate.get().messageProgressUpdated(command.getMessageId(), command.getSegmentNumber(), command.getSegmentCount());
        }
    }
}
