/*
 * Stand-in for the Zentatec NGX map SDK (a renderer over a native library, not served): the
 * SDK's entry point, which only records that it was initialised.
 */
package com.zentatec.ngx;

import android.app.Application;

public class SKMaps {

    private static final SKMaps INSTANCE = new SKMaps();
    private boolean initialized;

    public static SKMaps getInstance() {
        return INSTANCE;
    }

    public void initializeSKMaps(Application application, SKMapsInitializationListener listener, SKMapsInitSettings settings) {
        initialized = true;
        listener.onLibraryInitialized(true);
    }

    public boolean isSKMapsInitialized() {
        return initialized;
    }
}
