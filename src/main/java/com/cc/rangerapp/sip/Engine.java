/*
 * Keeps one shared SIP engine, created on the first getInstance call.
 */
package com.cc.rangerapp.sip;

import org.doubango.ngn.NgnEngine;
import org.doubango.ngn.NgnNativeService;

/**
 * The app's SIP engine: its native service is SipServiceHelper.
 */
public class Engine extends NgnEngine {

    public static NgnEngine getInstance() {
        // sInstance is the static NgnEngine field, so the first call fixes the engine that every
        // later call returns.
        if (sInstance == null) {
            sInstance = new Engine();
        }
        return sInstance;
    }

    @Override
    protected Class<? extends NgnNativeService> getNativeServiceClass() {
        return SipServiceHelper.class;
    }
}
