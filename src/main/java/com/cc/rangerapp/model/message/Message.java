/*
 * Holds the fields that every message kind shares and stores them in Realm under a string id.
 * MessageChat, MessageAck and MessageAlert each hold one of these, and the first two read its
 * sender, event, type, number, date and position when they build their wire form. autoIncrementId
 * is a separate per-class counter that getNextId derives from the stored rows. toJson sends only
 * the simple-message fields.
 */
package com.cc.rangerapp.model.message;

import com.cc.rangerapp.messageformat.sem.MessageBuilder;
import com.cc.rangerapp.messageformat.sem.MessageFormat;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * The base of every message: who sends it, where, when, and how it went (transmissionType).
 */
public class Message extends RealmObject implements ISensaMessage {

    /**
     * Two stored messages cannot share this id.
     */
    @PrimaryKey
    private String id;
    /**
     * The message number that toJson sends, as distinct from the string primary key.
     */
    private long autoIncrementId;
    private String messageClass;
    private int messageType;
    private String eventId;
    private int parkId;
    private String senderId;
    private Date creationDate;
    private Date sendDate;
    private double latitude;
    private double longitude;
    private int transmissionType;
    private short satId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getAutoIncrementId() {
        return autoIncrementId;
    }

    public void setAutoIncrementId(long autoIncrementId) {
        this.autoIncrementId = autoIncrementId;
    }

    public String getMessageClass() {
        return messageClass;
    }

    public void setMessageClass(String messageClass) {
        this.messageClass = messageClass;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getParkId() {
        return parkId;
    }

    public void setParkId(int parkId) {
        this.parkId = parkId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getSendDate() {
        return sendDate;
    }

    public void setSendDate(Date sendDate) {
        this.sendDate = sendDate;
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

    public int getTransmissionType() {
        return transmissionType;
    }

    public void setTransmissionType(int transmissionType) {
        this.transmissionType = transmissionType;
    }

    public void setSatId(short satId) {
        this.satId = satId;
    }

    /**
     * One more than the highest autoIncrementId stored for the class, 1 for none.
     */
    public static long getNextId(Realm realm, Class<? extends RealmObject> clazz) {
        // Reads the highest autoIncrementId over all stored objects of clazz, so clazz must have a
        // numeric field of that name; Realm gives null when there are none.
        Number max = realm.where(clazz).max("autoIncrementId");
        // E.g. stored numbers 3 and 7 give 8; an empty table gives 1.
        return max == null ? 1 : max.longValue() + 1;
    }

    @Override
    public MessageFormat toJson() {
        // parkId, creationDate, messageClass, transmissionType and satId are not passed, so they
        // stay local.
        return MessageBuilder.createSimpleMessage(messageType, autoIncrementId, eventId, senderId, sendDate, latitude, longitude);
    }
}
