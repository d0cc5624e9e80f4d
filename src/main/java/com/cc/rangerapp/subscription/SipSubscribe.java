/*
 * Opens one outgoing SIP SUBSCRIBE per event name, addressed to the user's own SIP URI, through
 * the NGN stack held in SipManager.mSipService, which must already be set up before any call. Each
 * request carries the event name as its Event header and an Accept header that defaults to
 * text/plain.
 */
package com.cc.rangerapp.subscription;

import android.util.Log;

import com.cc.rangerapp.sip.SipManager;
import com.cc.rangerapp.sip.SipServiceHelper;

import org.doubango.ngn.sip.NgnSubscriptionSession;
import org.doubango.ngn.utils.NgnUriUtils;

public class SipSubscribe {

    /**
     * Log lines from this class are tagged with SipServiceHelper's canonical name, not this
     * class's.
     */
    private static final String TAG = SipServiceHelper.class.getCanonicalName();

    /**
     * Sends thirteen separate subscriptions in a fixed order. Their results are ignored, so one
     * that fails does not stop the rest. current-gps-location is not among them.
     */
    public static void subscribeToEvents(String username, String domain) {
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_REG, username, domain);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_SIM_STATUS, username, domain);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_SIGNAL_STRENGTH, username, domain);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_NETWORK_REGISTRATION, username, domain);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_BATTERY, username, domain);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_SOS_STATE, username, domain);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_INTERNET_CONNECTION, username, domain);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_CONNECTED_USERS, username, domain);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_USER_PRIVILEGES, username, domain);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_CALL_STATUS, username, domain);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_CALL_DETAILS, username, domain);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_ALERTS, username, domain);
        subscribeToCustomEvent(EventSubscribe.SUBSCRIPTION_EVENT_SBD_REG, username, domain);
    }

    /**
     * @param strSubscriptionEventName - Event to subscribe to
     * @param SIP_USERNAME             - SIP username
     * @param SIP_DOMAIN               - SIP domain
     * @return boolean
     */
    private static boolean subscribeToCustomEvent(String strSubscriptionEventName, String SIP_USERNAME, String
            SIP_DOMAIN) {
        // Supplies text/plain as the Accept value for every event subscribed through the
        // three-argument form.
        return subscribeToCustomEvent(strSubscriptionEventName, "text/plain", SIP_USERNAME, SIP_DOMAIN);
    }

    /**
     * @param eventName   - Event to subscribe to
     * @param contentType - Accepted content type
     * @param username    - SIP username
     * @param domain      - SIP domain
     * @return boolean
     */
    private static boolean subscribeToCustomEvent(String eventName, String contentType, String username, String
            domain) {
        final String uri = NgnUriUtils.makeValidSipUri(String.format("sip:%s@%s", username, domain));
        // A new session object is created on every call with no predefined event package, so the
        // event is named only by the headers set below.
        NgnSubscriptionSession mNgnSubscriptionSession = NgnSubscriptionSession.createOutgoingSession(SipManager.mSipService.getSipStack(), uri,
                NgnSubscriptionSession.EventPackageType.None);
        // Removing before adding means each header ends up present once with the value given here,
        // even if the session already carried one.
        mNgnSubscriptionSession.removeHeader("Event");
        mNgnSubscriptionSession.removeHeader("Accept");
        mNgnSubscriptionSession.addHeader("Event", eventName);
        mNgnSubscriptionSession.addHeader("Accept", contentType);

        Log.d(TAG, "Subscribing to " + eventName + ", with content type: " + contentType + ", Session ID: " + mNgnSubscriptionSession.getId());

        // Returns whatever subscribe reports; this method keeps no reference to the session.
        return mNgnSubscriptionSession.subscribe();
    }
}
