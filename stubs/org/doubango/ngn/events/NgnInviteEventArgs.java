/*
 * Stand-in for the Doubango NGN stack's call event action (the SIP stack is not served; this
 * stand-in makes no calls).
 */
package org.doubango.ngn.events;

public class NgnInviteEventArgs {
    public static final String ACTION_INVITE_EVENT = "org.doubango.ngn.ACTION_INVITE_EVENT";
}
