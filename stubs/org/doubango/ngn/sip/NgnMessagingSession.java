/*
 * Stand-in for the Doubango NGN stack's messaging session (the SIP stack is not served): sends
 * MESSAGEs to one party through NgnSipStack.
 */
package org.doubango.ngn.sip;

public class NgnMessagingSession {

    private final NgnSipStack stack;
    private final String remoteParty;

    private NgnMessagingSession(NgnSipStack stack, String remoteParty) {
        this.stack = stack;
        this.remoteParty = remoteParty;
    }

    public static NgnMessagingSession createOutgoingSession(NgnSipStack stack, String remoteParty) {
        return new NgnMessagingSession(stack, remoteParty);
    }

    public static void releaseSession(NgnMessagingSession session) {
    }

    /**
     * True once the party has taken the message (a 2xx answer).
     */
    public boolean sendTextMessage(String content, String contentType) {
        return stack != null && stack.sendMessage(remoteParty, content, contentType);
    }
}
