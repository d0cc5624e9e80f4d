/*
 * Carries a signal strength reading as text, which SubscriptionsFragment shows out of five.
 */
package com.cc.rangerapp.event;

public class SignalStrengthSubscriptionEvent {
  
  public SignalStrengthSubscriptionEvent(String value) {
    this.value = value;
  }

  public String value;
  
}
