/*
 * Stand-in for the Doubango NGN stack's SIP URI helpers (the SIP stack is not served).
 */
package org.doubango.ngn.utils;

import org.doubango.ngn.NgnEngine;

public class NgnUriUtils {

    /**
     * A full SIP URI: "SBDMO" becomes "sip:SBDMO@" and the configured realm.
     */
    public static String makeValidSipUri(String uri) {
        if (uri.startsWith("sip:") || uri.startsWith("sips:")) return uri;
        String realm = NgnEngine.getInstance().getConfigurationService().getString(NgnConfigurationEntry.NETWORK_REALM, "");
        return "sip:" + uri + "@" + realm;
    }

    /**
     * The user part of a SIP URI: "sip:123@host" gives "123".
     */
    public static String getUserName(String uri) {
        String user = uri.replaceFirst("^.*sips?:", "");
        int at = user.indexOf('@');
        return at < 0 ? user : user.substring(0, at);
    }
}
