/*
 * Stand-in for the Zentatec NGX map SDK (a renderer over a native library, not served): the
 * map's compass settings.
 */
package com.zentatec.ngx.map;

public class SKMapSettings {

    private boolean compassShown;
    private SKScreenPoint compassPosition;

    public void setCompassShown(boolean compassShown) {
        this.compassShown = compassShown;
    }

    public void setCompassPosition(SKScreenPoint compassPosition) {
        this.compassPosition = compassPosition;
    }
}
