/*
 * Binds a JSON subtree to a GeoPoint or GeoPolygon through Jackson's convertValue, creating a
 * fresh ObjectMapper on each call; convertValue throws IllegalArgumentException when the node's
 * shape does not fit the target class.
 */
package com.cc.rangerapp.parser;

import com.cc.rangerapp.messageformat.sem.GeoPoint;
import com.cc.rangerapp.messageformat.sem.GeoPolygon;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class MessageParser {

    public static GeoPoint getGeoPoint(JsonNode geoNode) {
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.convertValue(geoNode, GeoPoint.class);
    }

    public static GeoPolygon getGeoPolygon(JsonNode geoNode) {
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.convertValue(geoNode, GeoPolygon.class);
    }
}
