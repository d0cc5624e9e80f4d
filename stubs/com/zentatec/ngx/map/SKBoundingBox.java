/*
 * Stand-in for the Zentatec NGX map SDK (a renderer over a native library, not served): a
 * value the map hands to its listener.
 */
package com.zentatec.ngx.map;

public class SKBoundingBox {
}
