/*
 * Serializable GeoJSON point that Jackson maps to and from JSON, skipping unknown properties when
 * reading.
 */
package com.cc.rangerapp.messageformat.sem;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A GeoJSON point: type "Point" and coordinates [longitude, latitude].
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoPoint implements Serializable {
    /**
     * Preset, so a new point serialises with its type without any setter call.
     */
    protected String type = "Point";
    protected double[] coordinates;

    public static GeoPoint create(double latitude, double longitude) {
        GeoPoint geoPoint = new GeoPoint();
        // Longitude goes first, so create(48.0, 11.0) stores {11.0, 48.0}.
        geoPoint.setCoordinates(new double[]{longitude, latitude});
        return geoPoint;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double[] getCoordinates() {
        return this.coordinates;
    }

    public void setCoordinates(double[] coordinates) {
        this.coordinates = coordinates;
    }
}
