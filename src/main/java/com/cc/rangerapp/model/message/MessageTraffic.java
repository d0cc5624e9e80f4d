/*
 * Realm record for a traffic message that ties a base Message to a ParkMetadata entry. Its toJson
 * sends the base message's sender, event, type, sequence id, send date and position with that
 * entry's id.
 */
package com.cc.rangerapp.model.message;

import com.cc.rangerapp.messageformat.sem.MessageBuilder;
import com.cc.rangerapp.messageformat.sem.MessageFormat;
import com.cc.rangerapp.model.ParkMetadata;

import io.realm.RealmObject;

public class MessageTraffic extends RealmObject implements ISensaMessage {

    @SuppressWarnings("unused")
    ParkMetadata trafficRef;
    @SuppressWarnings("unused")
    Message message;

    public MessageTraffic() {
    }

    public ParkMetadata getTrafficRef() {
        return trafficRef;
    }

    public void setTrafficRef(ParkMetadata trafficRef) {
        this.trafficRef = trafficRef;
    }

    public Message getBaseMessage() {
        return message;
    }

    public void setBaseMessage(Message message) {
        this.message = message;
    }

    @Override
    public MessageFormat toJson() {
        // No park id is passed here, and both message and trafficRef must be non-null before this
        // is called.
        return MessageBuilder.createTrafficMessage(message.getSenderId(), message.getEventId(), message.getMessageType(), message.getAutoIncrementId(), message.getSendDate(), message.getLatitude(), message.getLongitude(), trafficRef.getId());
    }
}
