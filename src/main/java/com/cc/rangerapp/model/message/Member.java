/*
 * Keeps one chat member in Realm: identity, the ranger flag that RealmRepository.getRangers
 * filters on, and a last known position with the date it was received. Latitude, longitude and
 * receivedLocationDate have separate setters, so callers update them together.
 */
package com.cc.rangerapp.model.message;

import io.realm.RealmObject;

import java.util.Date;

public class Member extends RealmObject {

    private String memberId;
    private String firstName;
    private String name;
    private double latitude;
    private double longitude;
    private boolean ranger;
    /**
     * Has a setter only; it records when the latitude and longitude were last received.
     */
    private Date receivedLocationDate;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public boolean isRanger() {
        return ranger;
    }

    public void setRanger(boolean ranger) {
        this.ranger = ranger;
    }

    public void setReceivedLocationDate(Date receivedLocationDate) {
        this.receivedLocationDate = receivedLocationDate;
    }

    /**
     * The name shown in lists and dialogs.
     */
    @Override
    public String toString() {
        // Joins first name and name with one space, e.g. "A" and "B" give "A B"; a null part
        // prints as null.
        return firstName + " " + name;
    }
}
