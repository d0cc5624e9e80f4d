/*
 * Declares Realm get and set pairs for a park request: integer requestId, requestType, distance
 * and referenceId, a title and text, a String parkId, a linked icon, a geometry, a validity period
 * and an active flag.
 */
package io.realm;

import com.cc.rangerapp.model.Image;
import com.cc.rangerapp.model.geo.Point;
import com.cc.rangerapp.model.geo.Polygon;

import java.util.Date;

public interface ParkRequestRealmProxyInterface {
    public int realmGet$requestId();
    public void realmSet$requestId(int value);
    public Image realmGet$icon();
    public void realmSet$icon(Image value);
    public int realmGet$requestType();
    public void realmSet$requestType(int value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public int realmGet$distance();
    public void realmSet$distance(int value);
    public String realmGet$text();
    public void realmSet$text(String value);
    public String realmGet$parkId();
    public void realmSet$parkId(String value);
    /**
     * geoType is a String stored beside both a linked Point and a linked Polygon, and each
     * geometry link has its own accessor pair.
     */
    public String realmGet$geoType();
    public void realmSet$geoType(String value);
    public int realmGet$referenceId();
    public void realmSet$referenceId(int value);
    public Point realmGet$point();
    public void realmSet$point(Point value);
    public Polygon realmGet$polygon();
    public void realmSet$polygon(Polygon value);
    /**
     * The validity period is held as two Date fields, validFrom and validTo.
     */
    public Date realmGet$validFrom();
    public void realmSet$validFrom(Date value);
    public Date realmGet$validTo();
    public void realmSet$validTo(Date value);
    public boolean realmGet$active();
    public void realmSet$active(boolean value);
}
