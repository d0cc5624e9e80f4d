/*
 * Stand-in for the Doubango NGN stack's SIP service (the SIP stack is not served).
 */
package org.doubango.ngn.services;

import android.content.Context;

import org.doubango.ngn.sip.NgnSipStack;

public interface INgnSipService {

    /**
     * Sends the REGISTER; the outcome comes as a registration broadcast.
     */
    boolean register(Context context);

    boolean unRegister();

    boolean isRegistered();

    NgnSipStack getSipStack();
}
