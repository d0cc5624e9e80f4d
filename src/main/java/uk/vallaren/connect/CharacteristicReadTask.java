/*
 * A Runnable for the result of a characteristic read. A successful read goes through the same
 * update path as notifications, then the requester is asked to issue its next request.
 */
package uk.vallaren.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Handles a characteristic read like a notification, then advances the requester.
 */
class CharacteristicReadTask implements Runnable {
    final GattCallback owner;
    final BluetoothGattCharacteristic characteristic;
    final int status;

    CharacteristicReadTask(GattCallback owner, BluetoothGattCharacteristic characteristic, int status) {
        this.owner = owner;
        this.characteristic = characteristic;
        this.status = status;
    }

    @Override
    public void run() {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The value is taken from the characteristic object when this runs.
            owner.comms.onCharacteristicUpdated(characteristic, characteristic.getValue());
        }
        // Runs whatever the status is, so a failed read still moves the requester on to its next
        // request.
        if (owner.comms.characteristicRequester != null) {
            owner.comms.characteristicRequester.processNext();
        }
    }
}
