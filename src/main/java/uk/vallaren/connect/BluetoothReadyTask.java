package uk.vallaren.connect;

/**
 * Tells the response delegate that Bluetooth is on and a device can be connected.
 */
class BluetoothReadyTask implements Runnable {
    final ConnectComms comms;

    BluetoothReadyTask(ConnectComms comms) {
        this.comms = comms;
    }

    @Override
    public void run() {
        if (comms.responseDelegate != null && comms.responseDelegate.get() != null) {
            comms.responseDelegate.get().deviceReady();
        }
    }
}
