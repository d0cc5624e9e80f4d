package uk.vallaren.connect;

/**
 * Disconnects from a device that went into shipping mode.
 */
class ShippingModeDisconnectTask implements Runnable {
    final ConnectComms comms;

    ShippingModeDisconnectTask(ConnectComms comms) {
        this.comms = comms;
    }

    @Override
    public void run() {
        comms.disconnect();
    }
}
