/*
 * Stand-in for the Zentatec NGX map SDK (a renderer over a native library, not served): a
 * position reported by the SDK's positioner.
 */
package com.zentatec.ngx.positioner;

public class SKPosition {
}
