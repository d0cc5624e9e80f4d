/*
 * Realm record that pairs a picture file's absolute path with the latitude and longitude it was
 * taken at, plus an uploaded flag.
 */
package com.cc.rangerapp.model;

import io.realm.RealmObject;

/**
 * A photo taken for an observation.
 */
public class UserPicture extends RealmObject {

    private String absolutePath;
    private double latitude;
    private double longitude;
    /**
     * Starts false, the Java default for a boolean field, until setUploaded(true) is called.
     */
    private boolean uploaded;

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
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

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
