/*
 * Has no fields, so only its type can convey anything.
 */
package com.cc.rangerapp.event;

public class RockstarConnectedEvent {
}
