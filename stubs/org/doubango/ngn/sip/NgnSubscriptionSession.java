/*
 * Stand-in for the Doubango NGN stack's subscription session (the SIP stack is not served):
 * one SUBSCRIBE with the headers given, sent through NgnSipStack.
 */
package org.doubango.ngn.sip;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps headers in insertion order and hands them to NgnSipStack.subscribe; the event package type
 * is ignored, unlike Doubango, where it shapes the subscription.
 */
public class NgnSubscriptionSession {

    public enum EventPackageType {
        None
    }

    private static final AtomicLong IDS = new AtomicLong();
    private final long id = IDS.incrementAndGet();
    private final NgnSipStack stack;
    private final String uri;
    private final Map<String, String> headers = new LinkedHashMap<>();

    private NgnSubscriptionSession(NgnSipStack stack, String uri) {
        this.stack = stack;
        this.uri = uri;
    }

    public static NgnSubscriptionSession createOutgoingSession(NgnSipStack stack, String uri, EventPackageType type) {
        return new NgnSubscriptionSession(stack, uri);
    }

    public boolean addHeader(String name, String value) {
        headers.put(name, value);
        return true;
    }

    public boolean removeHeader(String name) {
        return headers.remove(name) != null;
    }

    public long getId() {
        return id;
    }

    public boolean subscribe() {
        return stack != null && stack.subscribe(uri, headers);
    }
}
