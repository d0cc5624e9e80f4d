/*
 * Pairs an operation kind with the characteristic it applies to. Both are final, so a queued entry
 * cannot change after it is created.
 */
package uk.vallaren.connect;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * One queued GATT operation on a characteristic.
 */
class GattOperation {
    private final GattOperationType type;
    private final BluetoothGattCharacteristic characteristic;

    /**
     * The type decides what the queue does with the characteristic: read, write, or switch
     * notifications or indications on or off.
     */
    GattOperation(GattOperationType type, BluetoothGattCharacteristic characteristic) {
        this.type = type;
        this.characteristic = characteristic;
    }

    GattOperationType getType() {
        return type;
    }

    BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }
}
