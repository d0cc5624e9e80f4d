/*
 * Carries one public trackerName string, which is null until assigned.
 */
package com.cc.rangerapp.event;

public class RockstarRentedEvent {
    public String trackerName;
}
