/*
 * Stand-in for the Zentatec NGX map SDK (a renderer over a native library, not served): told
 * when the SDK is initialised.
 */
package com.zentatec.ngx;

public interface SKMapsInitializationListener {

    void onLibraryInitialized(boolean isSuccessful);
}
