package com.cc.rangerapp.messageformat.sem;

/**
 * Marker for types that can be mapped to and from MessagePack.
 */
public interface JSONEntity {
}
