/*
 * Stand-in for the Zentatec NGX map SDK (a renderer over a native library, not served): how
 * the map animates a change.
 */
package com.zentatec.ngx.map;

public class SKAnimationSettings {
    public static final int ANIMATION_NONE = 0;
}
