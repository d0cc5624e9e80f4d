/*
 * Stand-in for the Doubango NGN stack's configuration service (the SIP stack is not served).
 */
package org.doubango.ngn.services;

public interface INgnConfigurationService {

    boolean putString(String entry, String value);

    boolean putInt(String entry, int value);

    String getString(String entry, String defaultValue);

    int getInt(String entry, int defaultValue);

    boolean commit();
}
