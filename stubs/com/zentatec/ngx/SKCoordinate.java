/*
 * Stand-in for the Zentatec NGX map SDK (a renderer over a native library, not served): a
 * position.
 */
package com.zentatec.ngx;

public class SKCoordinate {

    private final double latitude;
    private final double longitude;

    public SKCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
