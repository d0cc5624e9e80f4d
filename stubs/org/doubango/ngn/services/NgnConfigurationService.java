/*
 * Stand-in for the Doubango NGN stack's configuration service (the SIP stack is not served):
 * entries kept in the app's SharedPreferences.
 */
package org.doubango.ngn.services;

import android.content.Context;
import android.content.SharedPreferences;

import org.doubango.ngn.NgnApplication;

public class NgnConfigurationService implements INgnConfigurationService {

    private SharedPreferences.Editor editor;

    private SharedPreferences preferences() {
        return NgnApplication.getContext().getSharedPreferences("ngn_configuration", Context.MODE_PRIVATE);
    }

    private synchronized SharedPreferences.Editor editor() {
        if (editor == null) editor = preferences().edit();
        return editor;
    }

    @Override
    public boolean putString(String entry, String value) {
        editor().putString(entry, value);
        return true;
    }

    @Override
    public boolean putInt(String entry, int value) {
        editor().putInt(entry, value);
        return true;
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
    public synchronized boolean commit() {
        return editor == null || editor.commit();
    }
}
