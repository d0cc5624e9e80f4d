/*
 * String codes for SBD registration state, matched against SBDRegStatusSubscriptionEvent.status.
 */
package com.cc.rangerapp.constants;

public class SBDRegistrationStatus {

  public static final String UNREGISTERED = "0";
  public static final String REGISTERING  = "1";
  public static final String REGISTERED   = "2";
  public static final String DETACHING    = "3";

}
