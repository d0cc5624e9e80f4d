package uk.vallaren.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import uk.vallaren.connect.enums.R7ConnectionState;

/**
 * Opens a GATT connection to one address, first making sure that address has a stored device id.
 */
class ConnectTask  implements Runnable {
    final ConnectComms conec;
    final String address;

    ConnectTask(ConnectComms connectComms, String _address) {
        this.conec = connectComms;
        this.address = _address;
    }

    public void run() {
        Log.d("CONNECT", "CONNECTING");
        this.conec.setConnectionState(R7ConnectionState.R7ConnectionStateConnecting);
        SharedPreferences pref = ConnectComms.appContext.getSharedPreferences("uk.vallaren.connect", Context.MODE_PRIVATE);
        String deviceIdKey = "R7_MAC_" + this.address;
        // A missing, zero or negative stored id is replaced and saved. The id therefore stays the
        // same across later connections to the same address. commit() writes synchronously.
        if (!pref.contains(deviceIdKey) || pref.getLong(deviceIdKey, 0) <= 0) {
            SharedPreferences.Editor edit = pref.edit();
            this.conec.deviceMac = conec.generateRandomDeviceId();
            edit.putLong(deviceIdKey, this.conec.deviceMac);
            edit.commit();
            Log.d("CONNECT", "ID MDE " + this.conec.deviceMac);
        } else {
            this.conec.deviceMac = pref.getLong(deviceIdKey, 0);
            Log.d("CONNECT", "ID GOT " + this.conec.deviceMac);

        }
        this.conec.bluetoothDevice = this.conec.bluetoothAdapter.getRemoteDevice(this.address);
        // autoConnect is false, so this is a direct connection attempt.
        this.conec.gattConnection = this.conec.bluetoothDevice.connectGatt(ConnectComms.appContext, false, this.conec.scanCallback);
        // Each connect builds a fresh queue on the new connection, replacing any earlier one.
        this.conec.characteristicRequester = new GattOperationQueue(this.conec.gattConnection);
    }
}
