package uk.vallaren.connect;

import android.bluetooth.BluetoothDevice;

/**
 * Tells the discovery delegate of a device found by the scan.
 */
class DeviceFoundTask implements Runnable {
    final GattCallback owner;
    final BluetoothDevice device;

    DeviceFoundTask(GattCallback o, BluetoothDevice device1) {
        owner = o;
        device = device1;
    }

    @Override
    public void run() {
        if (owner.comms.discoveryDelegate != null && owner.comms.discoveryDelegate.get() != null) {
            owner.comms.discoveryDelegate.get().discoveryFoundDevice(device.getAddress(), device.getName());
        }
    }
}
