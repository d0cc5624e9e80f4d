package uk.vallaren.connect;

/**
 * Tells the messaging delegate that the last segment of a message was written to the device.
 */
class MessageTransmittedTask implements Runnable {
    final ConnectComms comms;
    final QueuedCommand command;

    MessageTransmittedTask(ConnectComms comms, QueuedCommand command) {
        this.comms = comms;
        this.command = command;
    }

    @Override
    public void run() {
        if (comms.messagingDelegate != null && comms.messagingDelegate.get() != null) {
            comms.messagingDelegate.get().messageProgressCompleted(command.getMessageId());
        }
    }
}
