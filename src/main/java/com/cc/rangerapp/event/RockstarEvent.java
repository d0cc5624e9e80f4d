/*
 * Carries one int, eventName, for the four constants 0 to 3; it is 0, DEVICE_CONNECTED, until set.
 */
package com.cc.rangerapp.event;

public class RockstarEvent {
    public static final int DEVICE_CONNECTED = 0;
    public static final int DEVICE_DISCONNECTED = 1;
    public static final int ACTIVATION_COMPLETED = 2;
    public static final int DEVICE_DISCONNECTED_UNV = 3;

    public int eventName;
}
