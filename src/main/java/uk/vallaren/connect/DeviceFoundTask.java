/*
 * A Runnable that reports a scanned Bluetooth device's address and name to the discovery delegate.
 */
package uk.vallaren.connect;

import android.bluetooth.BluetoothDevice;

/**
 * Tells the discovery delegate of a device found by the scan.
 */
class DeviceFoundTask implements Runnable {
    final GattCallback owner;
    final BluetoothDevice device;

    DeviceFoundTask(GattCallback owner, BluetoothDevice device) {
        this.owner = owner;
        this.device = device;
    }

    @Override
    public void run() {
        if (owner.comms.discoveryDelegate != null && owner.comms.discoveryDelegate.get() != null) {
            // Address and name are read from the device when this runs. The name may be null when
            // the device does not advertise one.
            owner.comms.discoveryDelegate.get().discoveryFoundDevice(device.getAddress(), device.getName());
        }
    }
}
