package com.cc.rangerapp.event;

/**
 * Signals a change in an Iridium device's rental state.
 */
public class IridiumRentedEvent {
    public boolean isReturned;//if false it is rented
}
