/*
 * Event with no fields, so subscribers can act only on its type.
 */
package com.cc.rangerapp.event;

public class SBDEvent {
}
