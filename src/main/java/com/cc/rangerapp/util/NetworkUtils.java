/*
 * Static connectivity checks built on the system ConnectivityManager and WifiManager. The Iridium
 * check first requires the active network to be Wi-Fi, then tests the connected SSID.
 */
package com.cc.rangerapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {

    /**
     * The active network's ConnectivityManager type, or -1 when there is none.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that exists but is not connected also gives -1.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return -1;
        }
        return networkInfo.getType();
    }

    public static boolean isWifiEnabled(Context context) {
        // Taken from the application context. A missing manager yields false rather than an
        // exception.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // This reports only that the radio is on, not that a Wi-Fi network is connected.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * On Wi-Fi with an SSID that contains "IRIDIUM", as Router decides.
     */
    public static boolean isConnectedToIridiumWifi(Context context) {
        // With Wi-Fi on but mobile data active, this returns false before the SSID is read.
        if (getNetworkType(context) != ConnectivityManager.TYPE_WIFI) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The match is case-sensitive and a substring test, so quotes around the SSID do not
        // affect it.
        return wifiManager != null && wifiManager.getConnectionInfo().getSSID().contains("IRIDIUM");
    }
}
