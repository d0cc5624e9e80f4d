/*
 * Realm record for a field observation: category, count, description, photo paths, a removal flag,
 * and links to its base Message and its Conversation. toJson turns it into the outgoing
 * MessageFormat by joining these fields with the base message's sender, event, park, type,
 * sequence id, send date and position.
 */
package com.cc.rangerapp.model.message;

import com.cc.rangerapp.messageformat.sem.MessageBuilder;
import com.cc.rangerapp.messageformat.sem.MessageFormat;
import com.cc.rangerapp.model.UserPicture;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

public class MessageObservation extends RealmObject implements ISensaMessage {

    private int categoryId;
    private String categoryName;
    /**
     * Holds the idObservation argument of MessageHelper.insertObservation, and toJson sends it as
     * the reference.
     */
    private long ref;
    private int quantity;
    private String description;
    private boolean deleted;
    private RealmList<UserPicture> userPictures;
    @SuppressWarnings("unused")
    private Message message;
    @SuppressWarnings("unused")
    private Conversation conversation;

    public MessageObservation() {
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getRef() {
        return ref;
    }

    public void setRef(long ref) {
        this.ref = ref;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public RealmList<UserPicture> getUserPictures() {
        return userPictures;
    }

    public void setUserPictures(RealmList<UserPicture> userPictures) {
        this.userPictures = userPictures;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    /**
     * Relies on userPictures being the list Realm supplies for a managed object, as it does for
     * the one MessageHelper.insertObservation creates.
     */
    public void addUserPicture(UserPicture picture) {
        this.userPictures.add(picture);
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public MessageFormat toJson() {

        List<String> pictures = new ArrayList<>();

        for (UserPicture picture : userPictures) {
            pictures.add(picture.getAbsolutePath());
        }

        return MessageBuilder.createObservation(message.getSenderId(), message.getEventId(), message.getParkId(), message.getMessageType(), message.getAutoIncrementId(), message.getSendDate(), description, message.getLatitude(), message.getLongitude(), pictures, ref, quantity);
    }
}
