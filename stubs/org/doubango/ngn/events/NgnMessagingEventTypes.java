/*
 * Stand-in for the Doubango NGN stack's messaging event types (the SIP stack is not served).
 */
package org.doubango.ngn.events;

public enum NgnMessagingEventTypes {
    INCOMING,
    SUCCESS,
    FAILURE
}
