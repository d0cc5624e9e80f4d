package uk.vallaren.connect;

/**
 * Tells the messaging delegate that the device's inbox had no more messages.
 */
class NoMessageTask implements Runnable {
    final ConnectComms comms;

    NoMessageTask(ConnectComms comms) {
        this.comms = comms;
    }

    @Override
    public void run() {
        if (comms.messagingDelegate != null && comms.messagingDelegate.get() != null) {
            comms.messagingDelegate.get().messageCheckFinished();
        }
    }
}
