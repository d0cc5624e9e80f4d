/*
 * Realm record of one park item. It is identified by id, tied to a park by parkId, and carries a
 * type code, name, description, icon link, tourist-report flag and image number.
 */
package com.cc.rangerapp.model;

import io.realm.RealmObject;

/**
 * A park's item of a type: 7 traffic, 2 poaching, 14 unsafe, 21 alerts.
 */
public class ParkMetadata extends RealmObject {

    private long id;
    /**
     * A plain number rather than a link to Park, so an item's park is found by matching this
     * value.
     */
    private long parkId;
    private int type;
    private String name;
    private String description;
    /**
     * icon links an Image record, while imageId is a separate stored number; setting one leaves
     * the other unchanged.
     */
    private Image icon;
    private boolean touristReport;
    private long imageId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParkId() {
        return parkId;
    }

    public void setParkId(long parkId) {
        this.parkId = parkId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Image getIcon() {
        return icon;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public void setTouristReport(boolean touristReport) {
        this.touristReport = touristReport;
    }

    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }
}
