/*
 * Starts a Bluetooth LE connection to the device at the given address and stores the results on
 * the shared ConnectComms object. It first marks the connection as connecting, then loads a
 * per-address device ID from the app's private preferences or creates and saves one. Only then
 * does it open the GATT connection and build the operation queue over it, so those comms fields
 * are set only once run has finished.
 */
package uk.vallaren.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import uk.vallaren.connect.enums.R7ConnectionState;

class ConnectTask  implements Runnable {
    final ConnectComms comms;
    final String address;

    ConnectTask(ConnectComms comms, String _address) {
        this.comms = comms;
        this.address = _address;
    }

    public void run() {
        Log.d("CONNECT", "CONNECTING");
        this.comms.setConnectionState(R7ConnectionState.R7ConnectionStateConnecting);
        SharedPreferences pref = ConnectComms.appContext.getSharedPreferences("uk.vallaren.connect", Context.MODE_PRIVATE);
        String deviceIdKey = "R7_MAC_" + this.address;
        // A stored value of zero or below counts as missing, so a fresh ID is generated and saved
        // in its place.
        if (!pref.contains(deviceIdKey) || pref.getLong(deviceIdKey, 0) <= 0) {
            SharedPreferences.Editor edit = pref.edit();
            this.comms.deviceMac = comms.generateRandomDeviceId();
            edit.putLong(deviceIdKey, this.comms.deviceMac);
            // commit writes synchronously, so the new ID is on disk before the connection starts.
            edit.commit();
            Log.d("CONNECT", "ID MDE " + this.comms.deviceMac);
        } else {
            this.comms.deviceMac = pref.getLong(deviceIdKey, 0);
            Log.d("CONNECT", "ID GOT " + this.comms.deviceMac);

        }
        this.comms.bluetoothDevice = this.comms.bluetoothAdapter.getRemoteDevice(this.address);
        // autoConnect is false, so this is a direct connection attempt; GATT events arrive on
        // comms.scanCallback.
        this.comms.gattConnection = this.comms.bluetoothDevice.connectGatt(ConnectComms.appContext, false, this.comms.scanCallback);
        this.comms.characteristicRequester = new GattOperationQueue(this.comms.gattConnection);
    }
}
