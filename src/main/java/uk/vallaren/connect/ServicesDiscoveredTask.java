/*
 * Runs once the GATT services are known. It records every characteristic of every service in
 * comms.characteristics and keeps those with known UUIDs in named fields of the shared
 * ConnectComms. It then asks the requester to notify on six of them, and finally reads the
 * firmware characteristic, or disconnects when there is none. Nothing is done when comms has no
 * characteristic requester.
 */
package uk.vallaren.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import java.util.UUID;

/**
 * Finds the device's characteristics by their UUIDs, turns on the notifications the library
 * listens to, then reads the firmware, which completes the connection.
 */
class ServicesDiscoveredTask implements Runnable {
    final GattCallback owner;
    final BluetoothGatt gatt;

    ServicesDiscoveredTask(GattCallback owner, BluetoothGatt gatt) {
        this.owner = owner;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        ConnectComms comms = owner.comms;
        // Without a requester no notify or read could be issued, so the characteristics are not
        // even recorded.
        if (comms.characteristicRequester == null) {
            return;
        }
        for (BluetoothGattService service : gatt.getServices()) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                comms.characteristics.add(characteristic);
                UUID id = characteristic.getUuid();
                // The else-if chain stores each characteristic in at most one field; if two
                // services carry the same UUID, the later one wins.
                if (id.equals(ConnectComms.softwareRevisionUuid)) comms.firmwareCharacteristic = characteristic;
                else if (id.equals(ConnectComms.commandServiceUuid)) comms.transmitCharacteristic = characteristic;
                else if (id.equals(ConnectComms.rxServiceUuid)) comms.rxCharacteristic = characteristic;
                else if (id.equals(ConnectComms.mailboxServiceUuid)) comms.inboxCharacteristic = characteristic;
                else if (id.equals(ConnectComms.statusServiceUuid)) comms.outboxCharacteristic = characteristic;
                else if (id.equals(ConnectComms.pinServiceUuid)) comms.lockCharacteristic = characteristic;
                else if (id.equals(ConnectComms.iridiumUuid)) comms.imeiCharacteristic = characteristic;
                else if (id.equals(ConnectComms.gpsUuid)) comms.locationCharacteristic = characteristic;
                else if (id.equals(ConnectComms.dataServiceUuid)) comms.batteryCharacteristic = characteristic;
                else if (id.equals(ConnectComms.fileServiceUuid)) comms.extraCharacteristic = characteristic;
            }
        }
        Log.i("CONNECT", "Services discovered: " + comms.characteristics.size() + " characteristics");
        // Transmit, IMEI, location and firmware characteristics are left out of notification; the
        // firmware one is read instead.
        for (BluetoothGattCharacteristic notifying : new BluetoothGattCharacteristic[]{comms.rxCharacteristic,
                comms.inboxCharacteristic, comms.outboxCharacteristic, comms.lockCharacteristic,
                comms.batteryCharacteristic, comms.extraCharacteristic}) {
            // Characteristics the device lacks stay null and are skipped.
            if (notifying != null) comms.characteristicRequester.setNotify(notifying, true);
        }
        if (comms.firmwareCharacteristic != null) {
            comms.characteristicRequester.read(comms.firmwareCharacteristic);
        } else {
            // A device with no firmware characteristic is dropped at once.
            comms.disconnect();
        }
    }
}
