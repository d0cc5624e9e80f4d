/*
 * Moves outgoing traffic forward after a characteristic write completes. It sends the next queued
 * message unless a current command is set and its getSegments check holds, and it then lets the
 * characteristic requester take its next step.
 */
package uk.vallaren.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

class CharacteristicWriteTask implements Runnable {
    final GattCallback owner;
    final int status;
    final BluetoothGattCharacteristic characteristic;

    CharacteristicWriteTask(GattCallback owner, int status, BluetoothGattCharacteristic characteristic) {
        this.owner = owner;
        this.status = status;
        this.characteristic = characteristic;
    }

    @Override
    public void run() {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (owner.comms.transmitCharacteristic != null && characteristic.equals(owner.comms.transmitCharacteristic)) {
            }
        }
        // The write status does not gate this step, so the queue advances after failed writes as
        // well as successful ones.
        if (owner.comms.transferQueue.current != null && owner.comms.transferQueue.current.getSegments()) {
            Log.d("CONNECT", "SKIP");
        } else {
            owner.comms.sendNextQueuedMessage();
        }

        if (owner.comms.characteristicRequester != null) {
            owner.comms.characteristicRequester.processNext();
        }
    }
}
