/*
 * Realm record of a trip, holding its id, name, dates, downloaded flag and the satellite devices
 * tied to it. Two derived checks read the device fields: isIridiumRented is true when iridiumIMEI
 * is non-null and non-empty, and isRockstarRented when satName is. The setters store values as
 * given, except setSatName, which turns null into "".
 */
package com.cc.rangerapp.model;

import io.realm.RealmObject;

import java.util.Date;

public class Trip extends RealmObject {

    private int tripId;
    private String tripName;
    private Date dateFrom;
    private Date dateTo;
    private boolean downloaded;
    private String iridiumIMEI;
    private String iridiumSSID;
    /**
     * Starts as "", so a new Trip reports isRockstarRented as false.
     */
    private String satName = "";
    private String satIdentifier;
    /**
     * Stored on its own; isRockstarRented reads only satName, not this flag.
     */
    private boolean rock7activated;

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public void setTripName(String tripName) {
        this.tripName = tripName;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getIridiumIMEI() {
        return iridiumIMEI;
    }

    public void setIridiumIMEI(String iridiumIMEI) {
        this.iridiumIMEI = iridiumIMEI;
    }

    public String getIridiumSSID() {
        return iridiumSSID;
    }

    public void setIridiumSSID(String iridiumSSID) {
        this.iridiumSSID = iridiumSSID;
    }

    public String getSatName() {
        return satName;
    }

    /**
     * No tracker is "", never null: the RockSTAR screens and ConnectionManager compare the name
     * as it is.
     */
    public void setSatName(String satName) {
        // For example, setSatName(null) stores "", so isRockstarRented then returns false.
        this.satName = satName != null ? satName : "";
    }

    public String getSatIdentifier() {
        return satIdentifier;
    }

    public void setSatIdentifier(String satIdentifier) {
        this.satIdentifier = satIdentifier;
    }

    public boolean isRock7activated() {
        return rock7activated;
    }

    public void setRock7activated(boolean rock7activated) {
        this.rock7activated = rock7activated;
    }

    public boolean isIridiumRented() {
        // An IMEI of "" counts as not rented, the same as null.
        return iridiumIMEI != null && !iridiumIMEI.isEmpty();
    }

    public boolean isRockstarRented() {
        return satName != null && !satName.isEmpty();
    }
}
