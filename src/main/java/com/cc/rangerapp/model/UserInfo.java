/*
 * Realm record of a user, holding first and last name, email, user id, trip id, a logged flag and
 * semId; every field is stored exactly as set.
 */
package com.cc.rangerapp.model;

import io.realm.RealmObject;

public class UserInfo extends RealmObject {

    private String firstName;
    private String lastName;
    private String email;
    private String userId;
    /**
     * Held as a String while Trip.tripId is an int, so matching a user to a trip needs a
     * conversion.
     */
    private String tripId;
    /**
     * Set through setLogged; this class has no getter for it.
     */
    private boolean logged;
    private String semId;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }

    public String getSemId() {
        return semId;
    }

    public void setSemId(String semId) {
        this.semId = semId;
    }
}
