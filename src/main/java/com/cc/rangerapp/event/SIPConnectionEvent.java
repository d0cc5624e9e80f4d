/*
 * Event reporting whether the SIP connection is up, as one flag set by the constructor.
 */
package com.cc.rangerapp.event;

public class SIPConnectionEvent {

    public boolean connected;

    public SIPConnectionEvent(boolean connected) {
        this.connected = connected;
    }
}
