package com.cc.rangerapp.util;

import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * Retained Fragment that keeps the Realm usage count raised while it exists
 * and lowers it again when destroyed.
 */

public class RealmScopeListener extends Fragment {

    private static final String TAG = RealmScopeListener.class.getSimpleName();

    /**
     * Retained, so configuration changes do not destroy it. Each instance raises the count once
     * here and lowers it once in onDestroy.
     */
    public RealmScopeListener() {
        setRetainInstance(true);
        RealmManager.incrementCount();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        RealmManager.decrementCount();
        super.onDestroy();
    }
}
