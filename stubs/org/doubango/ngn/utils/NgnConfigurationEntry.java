/*
 * Stand-in for the Doubango NGN stack's configuration keys (the SIP stack is not served).
 */
package org.doubango.ngn.utils;

public class NgnConfigurationEntry {
    public static final String IDENTITY_DISPLAY_NAME = "identity_display_name";
    public static final String IDENTITY_IMPI = "identity_impi";
    public static final String IDENTITY_IMPU = "identity_impu";
    public static final String IDENTITY_PASSWORD = "identity_password";
    public static final String NETWORK_PCSCF_HOST = "network_pcscf_host";
    public static final String NETWORK_PCSCF_PORT = "network_pcscf_port";
    public static final String NETWORK_REALM = "network_realm";
    public static final String NETWORK_REGISTRATION_TIMEOUT = "network_registration_timeout";
}
