/*
 * Runs on the main handler for each characteristic notification and routes its value: values from
 * the extra characteristic go to the request handler, and values from every other characteristic
 * go to the general update handler.
 */
package uk.vallaren.connect;

import android.bluetooth.BluetoothGattCharacteristic;

class CharacteristicChangedTask implements Runnable {
    final GattCallback owner;
    final BluetoothGattCharacteristic characteristic;
    final byte[] value;

    CharacteristicChangedTask(GattCallback owner, BluetoothGattCharacteristic characteristic, byte[] value) {
        this.owner = owner;
        this.characteristic = characteristic;
        this.value = value;
    }

    @Override
    public void run() {
        if (owner.comms.extraCharacteristic != null && characteristic.equals(owner.comms.extraCharacteristic)) {
            owner.comms.handleCharacteristicRequest(value);
        } else {
            owner.comms.onCharacteristicUpdated(characteristic, value);
        }
    }
}
