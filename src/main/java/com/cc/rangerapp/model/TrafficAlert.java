/*
 * Realm record of one traffic alert, holding a caller-set id, a position and a link to the
 * ParkMetadata item that describes it.
 */
package com.cc.rangerapp.model;

import io.realm.RealmObject;

public class TrafficAlert extends RealmObject {

    /**
     * Nothing in this class increments the value; the caller sets it.
     */
    private long autoIncrementId;
    private double latitude;
    private double longitude;
    /**
     * Being a link, the alert reads the item's current name and icon rather than a copy of them.
     */
    private ParkMetadata trafficItem;

    public long getAutoIncrementId() {
        return autoIncrementId;
    }

    public void setAutoIncrementId(long autoIncrementId) {
        this.autoIncrementId = autoIncrementId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public ParkMetadata getTrafficItem() {
        return trafficItem;
    }

    public void setTrafficItem(ParkMetadata trafficItem) {
        this.trafficItem = trafficItem;
    }
}
