/*
 * String codes for network registration state, compared with NetworkRegSubscriptionEvent.status to
 * choose a label.
 */
package com.cc.rangerapp.constants;

public class NetworkRegistrationStatus {

  public static final String UNREGISTERED = "0";
  public static final String REGISTERED   = "1";
  public static final String SEARCHING    = "2";
  public static final String DENIED       = "3";
  public static final String UNKNOWN      = "4";

}
