package uk.vallaren.connect;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Sends notifications on extraCharacteristic to the request handler. Every other characteristic
 * goes to onCharacteristicUpdated.
 */
class CharacteristicChangedTask implements Runnable {
    final GattCallback owner;
    final BluetoothGattCharacteristic characteristic;

    CharacteristicChangedTask(GattCallback o, BluetoothGattCharacteristic characteristic1) {
        owner = o;
        characteristic = characteristic1;
    }

    @Override
    public void run() {
        if (owner.comms.extraCharacteristic != null && characteristic.equals(owner.comms.extraCharacteristic)) {
            owner.comms.handleCharacteristicRequest(owner.comms.extraCharacteristic.getValue());
        } else {
            owner.comms.onCharacteristicUpdated(characteristic, characteristic.getValue());
        }
    }
}
