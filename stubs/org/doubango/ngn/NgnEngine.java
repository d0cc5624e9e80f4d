/*
 * Stand-in for the Doubango NGN stack's engine (the SIP stack is not served): holds the
 * configuration and SIP services; start() starts the native service the subclass names.
 */
package org.doubango.ngn;

import android.content.Context;
import android.content.Intent;

import org.doubango.ngn.services.INgnConfigurationService;
import org.doubango.ngn.services.INgnSipService;
import org.doubango.ngn.services.NgnConfigurationService;
import org.doubango.ngn.services.NgnSipService;

public class NgnEngine {

    protected static NgnEngine sInstance;
    private final NgnConfigurationService configurationService = new NgnConfigurationService();
    private final NgnSipService sipService = new NgnSipService(configurationService);
    private boolean started;

    public static NgnEngine getInstance() {
        if (sInstance == null) sInstance = new NgnEngine();
        return sInstance;
    }

    protected Class<? extends NgnNativeService> getNativeServiceClass() {
        return NgnNativeService.class;
    }

    public synchronized boolean start() {
        if (!started) {
            Context context = NgnApplication.getContext();
            context.startService(new Intent(context, getNativeServiceClass()));
            started = true;
        }
        return true;
    }

    public synchronized boolean stop() {
        if (started) {
            sipService.stopStack();
            Context context = NgnApplication.getContext();
            context.stopService(new Intent(context, getNativeServiceClass()));
            started = false;
        }
        return true;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public INgnSipService getSipService() {
        return sipService;
    }

    public INgnConfigurationService getConfigurationService() {
        return configurationService;
    }
}
