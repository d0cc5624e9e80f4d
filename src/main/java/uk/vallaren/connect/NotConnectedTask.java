package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7DeviceError;

/**
 * Tells the response delegate that a request needed a connected device.
 */
class NotConnectedTask implements Runnable {
    final ConnectComms comms;

    NotConnectedTask(ConnectComms comms) {
        this.comms = comms;
    }

    @Override
    public void run() {
        if (comms.responseDelegate != null && comms.responseDelegate.get() != null) {
            comms.responseDelegate.get().deviceError(R7DeviceError.R7DeviceErrorNotConnected);
        }
    }
}
