/*
 * Stand-in for the Doubango NGN stack's subscription event types (the SIP stack is not served).
 */
package org.doubango.ngn.events;

public enum NgnSubscriptionEventTypes {
    SUBSCRIPTION_OK,
    SUBSCRIPTION_NOK,
    INCOMING_NOTIFY
}
