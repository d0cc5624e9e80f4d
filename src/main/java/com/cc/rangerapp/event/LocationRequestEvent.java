/*
 * Event with a user id and name, both null until assigned after construction.
 */
package com.cc.rangerapp.event;

public class LocationRequestEvent {
  
    public String userId;
    public String userName;
  
    public LocationRequestEvent() {}
}
