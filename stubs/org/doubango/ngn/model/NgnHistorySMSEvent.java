/*
 * Stand-in for the Doubango NGN stack's history entry of a text message (the SIP stack is not
 * served).
 */
package org.doubango.ngn.model;

public class NgnHistorySMSEvent extends NgnHistoryEvent {

    private String content;

    public NgnHistorySMSEvent(String remoteParty, StatusType status) {
        super(remoteParty, status);
    }

    public void setContent(String content) {
        this.content = content;
    }
}
