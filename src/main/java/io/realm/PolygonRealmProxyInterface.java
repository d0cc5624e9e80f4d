/*
 * Declares Realm get and set pairs for a polygon's ordered RealmList of Point coordinates.
 */
package io.realm;

import com.cc.rangerapp.model.geo.Point;

public interface PolygonRealmProxyInterface {
    public RealmList<Point> realmGet$coordinate();
    public void realmSet$coordinate(RealmList<Point> value);
}
