package uk.vallaren.connect;

/**
 * Tells the messaging delegate that the last segment of a message was written to the device.
 */
class MessageTransmittedTask implements Runnable {
    final ConnectComms comms;
    final QueuedCommand command;

    MessageTransmittedTask(ConnectComms c, QueuedCommand command1) {
        comms = c;
        command = command1;
    }

    @Override
    public void run() {
        if (comms.messagingDelegate != null && comms.messagingDelegate.get() != null) {
            comms.messagingDelegate.get().messageProgressCompleted(command.getMessageId());
        }
    }
}
