package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7DeviceError;

/**
 * Tells the response delegate that the connected device is not one the library knows.
 */
class UnknownDeviceTask implements Runnable {
    final ConnectComms comms;

    UnknownDeviceTask(ConnectComms comms) {
        this.comms = comms;
    }

    @Override
    public void run() {
        if (comms.responseDelegate != null && comms.responseDelegate.get() != null) {
            comms.responseDelegate.get().deviceError(R7DeviceError.R7DeviceErrorUnknownDevice);
        }
    }
}
