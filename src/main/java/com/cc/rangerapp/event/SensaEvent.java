/*
 * Event holding string key-value pairs in an Android Bundle. Adding an existing key replaces its
 * value, and getValue returns null for a key never added.
 */
package com.cc.rangerapp.event;

import android.os.Bundle;

public class SensaEvent {

  public static final int EVENT_TRACKER = 0;
  private Bundle bundle; // Key-Value pairs of Strings representing the event data.
  
  public SensaEvent() {
    bundle = new Bundle();
  }
  
  public void addValue(String key, String value) {
    bundle.putString(key, value);
  }
  
  public String getValue(String key) {
    return bundle.getString(key);
  }
  
}
