/*
 * Stores a polygon in Realm as an ordered list of Points; addPoint appends to its end.
 */
package com.cc.rangerapp.model.geo;

import io.realm.RealmList;
import io.realm.RealmObject;

public class Polygon extends RealmObject {

    private RealmList<Point> coordinate;

    public RealmList<Point> getCoordinate() {
        return coordinate;
    }

    public void addPoint(Point point) {
        coordinate.add(point);
    }
}
