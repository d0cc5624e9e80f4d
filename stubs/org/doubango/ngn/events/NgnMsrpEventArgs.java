/*
 * Stand-in for the Doubango NGN stack's MSRP event action (the SIP stack is not served; this
 * stand-in has no MSRP).
 */
package org.doubango.ngn.events;

public class NgnMsrpEventArgs {
    public static final String ACTION_MSRP_EVENT = "org.doubango.ngn.ACTION_MSRP_EVENT";
}
