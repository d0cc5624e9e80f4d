/*
 * Stand-in for the Doubango NGN stack's configuration service (the SIP stack is not served):
 * entries kept in the app's SharedPreferences, each written as it is put.
 */
package org.doubango.ngn.services;

import android.content.Context;
import android.content.SharedPreferences;

import org.doubango.ngn.NgnApplication;

public class NgnConfigurationService implements INgnConfigurationService {

    private SharedPreferences preferences() {
        return NgnApplication.getContext().getSharedPreferences("ngn_configuration", Context.MODE_PRIVATE);
    }

    @Override
    public boolean putString(String entry, String value) {
        return preferences().edit().putString(entry, value).commit();
    }

    @Override
    public boolean putInt(String entry, int value) {
        return preferences().edit().putInt(entry, value).commit();
    }

    @Override
    public String getString(String entry, String defaultValue) {
        return preferences().getString(entry, defaultValue);
    }

    @Override
    public int getInt(String entry, int defaultValue) {
        return preferences().getInt(entry, defaultValue);
    }

    @Override
    public boolean commit() {
        return true;
    }
}
