/*
 * Carries one battery reading as four strings. SubscriptionsFragment shows only
 * strBatteryCapacity, with a percent sign added; the other three fields are stored but not read
 * there.
 */
package com.cc.rangerapp.event;

public class BatteryStatusSubscriptionEvent {
  
  public String strBatteryCapacity, strBatteryPresent, strBatteryCharging, strBatteryTemperature;

  public BatteryStatusSubscriptionEvent(String strBatteryCapacity, String strBatteryPresent,
                                        String strBatteryCharging, String strBatteryTemperature) {
    this.strBatteryCapacity    = strBatteryCapacity;
    this.strBatteryPresent     = strBatteryPresent;
    this.strBatteryCharging    = strBatteryCharging;
    this.strBatteryTemperature = strBatteryTemperature;
  }
  
}
