/*
 * Carries a network registration code that SubscriptionsFragment maps to a label through
 * NetworkRegistrationStatus.
 */
package com.cc.rangerapp.event;

public class NetworkRegSubscriptionEvent {
  
  public NetworkRegSubscriptionEvent(String status) {
    this.status = status;
  }

  public String status;
}
