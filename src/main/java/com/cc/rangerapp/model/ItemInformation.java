/*
 * Realm record that pairs a description text with a linked Image picture and an order number.
 */
package com.cc.rangerapp.model;

import io.realm.RealmObject;

public class ItemInformation extends RealmObject {

    private String description;
    private int order;
    private Image picture;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPicture(Image picture) {
        this.picture = picture;
    }
}
