/*
 * Stand-in for the Doubango NGN stack's SIP service (the SIP stack is not served): one
 * NgnSipStack, made from the configuration at the first register.
 */
package org.doubango.ngn.services;

import android.content.Context;
import android.util.Log;

import org.doubango.ngn.sip.NgnSipStack;

public class NgnSipService implements INgnSipService {

    private final INgnConfigurationService configuration;
    private NgnSipStack stack;

    public NgnSipService(INgnConfigurationService configuration) {
        this.configuration = configuration;
    }

    @Override
    public synchronized boolean register(Context context) {
        try {
            if (stack == null) stack = new NgnSipStack(configuration);
            return stack.register(true);
        } catch (Exception e) {
            Log.e("NgnSipService", "Register failed", e);
            return false;
        }
    }

    @Override
    public synchronized boolean unRegister() {
        return stack != null && stack.register(false);
    }

    @Override
    public synchronized boolean isRegistered() {
        return stack != null && stack.isRegistered();
    }

    @Override
    public synchronized NgnSipStack getSipStack() {
        return stack;
    }

    public synchronized void stopStack() {
        if (stack != null) stack.stop();
        stack = null;
    }
}
