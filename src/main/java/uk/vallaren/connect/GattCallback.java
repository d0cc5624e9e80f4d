/*
 * Receives Bluetooth LE callbacks and hands each GATT event, with its arguments, to a task posted
 * to the main handler, so that the handling runs on that thread rather than the Bluetooth callback
 * thread. Scan results are handled directly: only named devices are recorded, each device once,
 * and the discovery delegate is told of each new device.
 */
package uk.vallaren.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import com.google.common.base.Strings;

class GattCallback extends BluetoothGattCallback implements BluetoothAdapter.LeScanCallback {
    final ConnectComms comms;

    GattCallback(ConnectComms comms) {
        this.comms = comms;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // The value is taken now: the next notification may replace it before the task runs.
        ConnectComms.mainHandler.post(new CharacteristicChangedTask(this, characteristic, characteristic.getValue()));
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        ConnectComms.mainHandler.post(new CharacteristicReadTask(this, characteristic, status));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        ConnectComms.mainHandler.post(new CharacteristicWriteTask(this, status, characteristic));
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Log.e("CONNECT", "OCSC");
        ConnectComms.mainHandler.post(new ConnectionStateTask(this, status, newState, gatt));
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Descriptor reads are only logged, and no task is posted for them.
        Log.d("CONNECT", "onDescriptorRead");
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        ConnectComms.mainHandler.post(new DescriptorWriteTask(this, status));

    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        ConnectComms.mainHandler.post(new ServicesDiscoveredTask(this, gatt));
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        Log.d("CONNECT", "Found Device " + device + "  " + scanRecord + " " + device.getAddress() + " " + device.getName());
        // Unnamed results are ignored, so a device is added the first time it is reported with a
        // name.
        if (!Strings.isNullOrEmpty(device.getName())) {
            // BluetoothDevice equality compares hardware addresses, so repeated advertisements
            // from one device are reported once.
            if (comms.discoveredDevices.contains(device)) {
                return;
            }
            comms.discoveredDevices.add(device);
            // The device is recorded even when no discovery delegate is present; only the
            // notification depends on the delegate.
            if (comms.discoveryDelegate != null && comms.discoveryDelegate.get() != null) {
                ConnectComms.mainHandler.post(new DeviceFoundTask(this, device));
            }
        }
    }
}
