/*
 * Handles a connection state change on the main handler. A successful connect starts service
 * discovery, while a disconnect or any non-success status tears the link down through the
 * communications object.
 */
package uk.vallaren.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

class ConnectionStateTask implements Runnable {
    final GattCallback owner;
    final int newState;
    final int status;
    final BluetoothGatt gatt;

    ConnectionStateTask(GattCallback owner, int status, int newState, BluetoothGatt gatt) {
        this.owner = owner;
        this.status = status;
        this.newState = newState;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        String intentAction;
        Log.i("CONNECT", "onConnectionStateChange - status: " + status + " - new state: " + newState);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = "Connected";
                Log.i("CONNECT", intentAction);
                gatt.discoverServices();
                return;
            }
            // With a success status, intermediate states are ignored; only STATE_DISCONNECTED
            // falls through to the disconnect call.
            if (newState != BluetoothProfile.STATE_DISCONNECTED) {
                return;
            }
            intentAction = "Disconnected";
        } else {
            // A failing status disconnects whatever newState reports, even a connected one.
            intentAction = "ERROR OF SORTS";
        }
        Log.i("CONNECT", intentAction);
        owner.comms.disconnect();
    }
}
