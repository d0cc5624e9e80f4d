/*
 * Realm record for a park violation that links to a base Message. Its toJson sends the base
 * message's sender, event, park, type, sequence id, send date and position together with its own
 * ref.
 */
package com.cc.rangerapp.model.message;

import com.cc.rangerapp.messageformat.sem.MessageBuilder;
import com.cc.rangerapp.messageformat.sem.MessageFormat;

import io.realm.RealmObject;

/**
 * A park violation message.
 */
public class MessageParkViolation extends RealmObject implements ISensaMessage {

    @SuppressWarnings("unused")
    private Message message;
    private long ref;

    public MessageParkViolation() {
    }

    public long getRef() {
        return ref;
    }

    public void setRef(long ref) {
        this.ref = ref;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    @Override
    public MessageFormat toJson() {
        // Requires message to be set, and ref is the only value taken from this record itself.
        return MessageBuilder.createParkViolationMessage(message.getSenderId(), message.getEventId(), message.getParkId(), message.getMessageType(), message.getAutoIncrementId(), message.getSendDate(), message.getLatitude(), message.getLongitude(), ref);
    }
}
