/*
 * Carries an SBD registration code that SubscriptionsFragment maps to a label through
 * SBDRegistrationStatus.
 */
package com.cc.rangerapp.event;

public class SBDRegStatusSubscriptionEvent {

  public SBDRegStatusSubscriptionEvent(String status) {
    this.status = status;
  }

  public String status;

}
