/*
 * Stand-in for the Zentatec NGX map SDK (a renderer over a native library, not served): told
 * of the current position.
 */
package com.zentatec.ngx.positioner;

public interface SKCurrentPositionListener {

    void onCurrentPositionUpdate(SKPosition position);
}
