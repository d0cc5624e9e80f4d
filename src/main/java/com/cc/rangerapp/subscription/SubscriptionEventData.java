package com.cc.rangerapp.subscription;

import com.cc.rangerapp.event.BatteryStatusSubscriptionEvent;
import com.cc.rangerapp.event.NetworkRegSubscriptionEvent;
import com.cc.rangerapp.event.SBDRegStatusSubscriptionEvent;
import com.cc.rangerapp.event.SignalStrengthSubscriptionEvent;

/**
 * Holds the latest event of each type built by SipNotify. Each field is null until the first
 * NOTIFY of that type and is replaced on every later one.
 */
public class SubscriptionEventData {
    // Subscription event data
    public static BatteryStatusSubscriptionEvent batteryStatusSubscriptionEvent;
    // Subscription event data
    public static SignalStrengthSubscriptionEvent signalStrengthSubscriptionEvent;
    // Subscription event data
    public static NetworkRegSubscriptionEvent networkRegSubscriptionEvent;
    // SBD Reg Status subscription event data
    public static SBDRegStatusSubscriptionEvent sbdRegStatusSubscriptionEvent;
}
