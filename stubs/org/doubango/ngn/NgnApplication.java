/*
 * Stand-in for the Doubango NGN stack's application class (the SIP stack is not served): an
 * Application that keeps its context where the stack's parts read it.
 */
package org.doubango.ngn;

import android.app.Application;
import android.content.Context;

public class NgnApplication extends Application {

    private static NgnApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }
}
