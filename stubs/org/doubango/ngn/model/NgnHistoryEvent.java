/*
 * Stand-in for the Doubango NGN stack's history entry (the SIP stack is not served).
 */
package org.doubango.ngn.model;

public class NgnHistoryEvent {

    public enum StatusType {
        Outgoing,
        Incoming,
        Failed
    }

    protected final String remoteParty;
    protected StatusType status;

    protected NgnHistoryEvent(String remoteParty, StatusType status) {
        this.remoteParty = remoteParty;
        this.status = status;
    }

    public void setStatus(StatusType status) {
        this.status = status;
    }
}
