/*
 * Stores an acknowledgment in Realm as the acknowledger's own Message plus the number it refers
 * to, and turns the two into an ack on the wire.
 */
package com.cc.rangerapp.model.message;

import com.cc.rangerapp.messageformat.sem.MessageBuilder;
import com.cc.rangerapp.messageformat.sem.MessageFormat;

import io.realm.RealmObject;

/**
 * Acknowledgment of the message whose id is ref.
 */
public class MessageAck extends RealmObject implements ISensaMessage {

    private Message message;
    private long ref;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public long getRef() {
        return ref;
    }

    public void setRef(long ref) {
        this.ref = ref;
    }

    @Override
    public MessageFormat toJson() {
        // Every field but ref comes from message, which must be set first or this throws
        // NullPointerException.
        return MessageBuilder.createReceivedReadMessageAck(message.getSenderId(), message.getEventId(), message.getParkId(), message.getMessageType(), message.getAutoIncrementId(), message.getSendDate(), message.getLatitude(), message.getLongitude(), ref);
    }
}
