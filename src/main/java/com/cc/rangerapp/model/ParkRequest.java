/*
 * Realm record of a park request. It holds ids and a type, a title, text and icon, a distance, the
 * park id, a location and a validity window with an active flag. As with any RealmObject, setters
 * on an instance Realm manages must run inside a write transaction.
 */
package com.cc.rangerapp.model;

import com.cc.rangerapp.model.geo.Point;
import com.cc.rangerapp.model.geo.Polygon;

import io.realm.RealmObject;

import java.util.Date;

public class ParkRequest extends RealmObject {

    private int requestId;
    private Image icon;
    private int requestType;
    private String title;
    private int distance;
    private String text;
    /**
     * Held as a String, while Park keeps its ids as ints, so they are compared as text.
     */
    private String parkId;
    private String geoType;
    private int referenceId;
    /**
     * point and polygon are separate links. Nothing in this class keeps only one of them set or
     * checks that geoType agrees with them.
     */
    private Point point;
    private Polygon polygon;
    /**
     * validFrom and validTo are stored as given. This class does not check their order or compare
     * them with active.
     */
    private Date validFrom;
    private Date validTo;
    private boolean active;

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public Image getIcon() {
        return icon;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getGeoType() {
        return geoType;
    }

    public void setGeoType(String geoType) {
        this.geoType = geoType;
    }

    public int getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(int referenceId) {
        this.referenceId = referenceId;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public void setPolygon(Polygon polygon) {
        this.polygon = polygon;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
