/*
 * Serializable GeoJSON polygon that Jackson maps to and from JSON, skipping unknown properties
 * when reading.
 */
package com.cc.rangerapp.messageformat.sem;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A GeoJSON polygon: type "Polygon" and coordinates as rings of [longitude, latitude] pairs.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoPolygon implements Serializable {
    protected String type = "Polygon";
    /**
     * Indexed by ring, then vertex, then axis: coordinates[0][1][1] is the latitude of the first
     * ring's second vertex.
     */
    protected double[][][] coordinates;

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double[][][] getCoordinates() {
        return this.coordinates;
    }

    public void setCoordinates(double[][][] coordinates) {
        this.coordinates = coordinates;
    }
}
