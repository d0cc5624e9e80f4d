/*
 * Carries one public isConnected flag, which is false until set.
 */
package com.cc.rangerapp.event;

public class IridiumWifiConnectedEvent {
    public boolean isConnected;
}
