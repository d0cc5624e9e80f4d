/*
 * Builds linked Realm records for messages. Each create or insert method first makes a base
 * Message through createMessage, then a typed record (chat, acknowledgment, observation or
 * traffic) that points back to it, and sometimes a Conversation. The base message stores the typed
 * record's class name, which is how getSensaMessageByMty later finds the typed record. Every
 * method calls realm.createObject, so callers must already be inside a Realm write transaction.
 */
package com.cc.rangerapp.model.message;

import android.support.annotation.NonNull;

import com.cc.rangerapp.messageformat.sem.MessageFormat;
import com.cc.rangerapp.model.Park;
import com.cc.rangerapp.model.ParkMetadata;
import com.cc.rangerapp.model.TrafficAlert;
import com.cc.rangerapp.model.UserInfo;
import com.cc.rangerapp.model.UserPicture;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Messages helper
 */

public class MessageHelper {

    /**
     * Insert new observation
     */
    public static void insertObservation(Realm realm, double latitude, double longitude, int messageType, String description, int quantity,
                                         String categoryName, long idObservation, List<String> pathNames) {
        Park park = realm.where(Park.class).findFirst();

        // The base message's event id is the park's getSemParkId value, empty with no Park stored.
        Message msg = createMessage(realm, park != null ? park.getSemParkId() : "", MessageObservation.class.getCanonicalName(), messageType, latitude, longitude);

        MessageObservation msgObservation = realm.createObject(MessageObservation.class);
        msgObservation.setCategoryId(messageType);
        msgObservation.setCategoryName(categoryName);
        msgObservation.setQuantity(quantity);
        msgObservation.setDescription(description);
        msgObservation.setDeleted(false);
        msgObservation.setRef(idObservation);
        // Null entries in pathNames are skipped, and each remaining path becomes its own
        // UserPicture stamped with the observation's coordinates.
        for (String pathName : pathNames) {
            if (pathName != null) {
                UserPicture picture = realm.createObject(UserPicture.class);
                picture.setAbsolutePath(pathName);
                picture.setLatitude(latitude);
                picture.setLongitude(longitude);
                msgObservation.addUserPicture(picture);
            }
        }
        msgObservation.setMessage(msg);

        // Every observation gets a new conversation with a random UUID key and an empty eid. Its
        // name joins quantity and category, so quantity 3 and category Lion give 3x Lion.
        Conversation conv = realm.createObject(Conversation.class, UUID.randomUUID().toString());
        conv.setEid("");
        conv.setConversationName(msgObservation.getQuantity() + "x " + msgObservation.getCategoryName());
        conv.setClosed(false);
        conv.setConversationType(33);
        msgObservation.setConversation(conv);
    }


    /**
     * Creates an outgoing chat message and appends it to the existing conversation whose id equals
     * dcId. It starts as sent by this user, undelivered and unread, with ref -1.
     */
    public static MessageChat createMessageChat(@NonNull Realm realm, String dcId, int messageType, @NonNull String eid, double latitude, double longitude, @NonNull String content) {

        Message msg = createMessage(realm, eid, MessageChat.class.getCanonicalName(), messageType, latitude, longitude);

        MessageChat msgChat = realm.createObject(MessageChat.class);
        msgChat.setContent(content);
        msgChat.setMe(true);
        msgChat.setDelivered(false);
        msgChat.setRead(false);
        msgChat.setRef(-1);
        msgChat.setMessage(msg);

        Conversation conv = realm.where(Conversation.class).equalTo("id", dcId).findFirst();
        conv.addMessage(msgChat);

        return msgChat;
    }


    /*
     * Creates an acknowledgment message of the given type referencing the given message.
     */
    public static MessageAck createAcknowledgment(Realm realm, String eid, double latitude, double longitude, long ref, int mty) {
        // Only the base message and the ack record are created, and no conversation is touched.
        Message msg = createMessage(realm, eid, MessageAck.class.getCanonicalName(), mty, latitude, longitude);

        MessageAck msgAck = realm.createObject(MessageAck.class);
        msgAck.setRef(ref);
        msgAck.setMessage(msg);

        return msgAck;
    }

    /**
     * Fills the shared base record with a random UUID key, the next auto-increment id from
     * Message.getNextId, and the park's getParkIdEpp value, or 0 when no Park is stored. The
     * sender is the first UserInfo's getSemId value, and the creation and send dates are both set
     * to now.
     */
    public static Message createMessage(@NonNull Realm realm,
                                        @NonNull String eid,
                                        @NonNull String messageClass,
                                        int messageType,
                                        double lat,
                                        double lon) {

        Park park = realm.where(Park.class).findFirst();
        UserInfo user = realm.where(UserInfo.class).findFirst();

        int parkIdEpp = 0;
        if (park != null) {
            parkIdEpp = park.getParkIdEpp();
        }

        Message msg = realm.createObject(Message.class, UUID.randomUUID().toString());
        msg.setAutoIncrementId(Message.getNextId(realm, Message.class));
        msg.setMessageClass(messageClass);
        msg.setMessageType(messageType);
        msg.setEventId(eid);
        msg.setParkId(parkIdEpp);
        msg.setSenderId(user.getSemId());
        msg.setCreationDate(new Date());
        msg.setSendDate(new Date());
        msg.setLatitude(lat);
        msg.setLongitude(lon);
        msg.setTransmissionType(0);
        msg.setSatId((short)0);

        return msg;

    }

    /**
     * Resolves a base message to its typed record. A plain Message returns itself; otherwise the
     * stored class name is loaded by reflection, and that table is searched for the row whose
     * message link has this id. Returns null when no row matches, throws ClassNotFoundException
     * for an unknown name, and throws ClassCastException when the row does not implement
     * ISensaMessage.
     */
    public static ISensaMessage getSensaMessageByMty(Realm realm, Message msg) throws ClassNotFoundException, ClassCastException {

        if (msg.getMessageClass().equals(Message.class.getCanonicalName())) return msg;

        @SuppressWarnings("unchecked")
        Class<? extends RealmObject> rClass = (Class<? extends RealmObject>) Class.forName(msg.getMessageClass());
        RealmObject rObject = realm.where(rClass).equalTo("message.id", msg.getId()).findFirst();

        return (ISensaMessage) rObject;
    }

    /**
     * Creates a standalone Member with no conversation, and stamps its location-received date with
     * now.
     */
    @NonNull
    public static Member createMember(Realm realm, String id, String name, String firstName, double latitude, double longitude, boolean isRanger) {

        Member member = realm.createObject(Member.class);
        member.setMemberId(id);
        member.setFirstName(firstName);
        member.setName(name);
        member.setLatitude(latitude);
        member.setLongitude(longitude);
        member.setReceivedLocationDate(new Date());
        member.setRanger(isRanger);

        return member;
    }

    public static void createTeamConversation(Realm realm, List<String> members) {

        // The early return on an empty list also keeps both substring calls below from getting a
        // negative end index.
        if (members.size() == 0) return;

        Conversation conversation = realm.createObject(Conversation.class, UUID.randomUUID().toString());
        conversation.setConversationType(10);
        StringBuilder convName = new StringBuilder();
        StringBuilder conEid = new StringBuilder();
        for(String memberId: members){
            // Each id must match an existing Member. The eid collects raw member ids, while the
            // name collects each member's toString text.
            Member member = realm.where(Member.class).equalTo("memberId", memberId).findFirst();
            conversation.addMember(member);
            conEid.append(member.getMemberId()).append(",");
            convName.append(member.toString()).append(", ");
        }
        // Remove the last comma.
        conversation.setConversationName(convName.toString().substring(0, convName.length() - 2));
        // For ids a and b the builder holds a,b, and dropping one trailing character gives a,b.
        // The name above drops two characters, for its comma and space.
        conversation.setEid(conEid.toString().substring(0, conEid.length() - 1));
    }


    public static void insertTrafficMessage(Realm realm, int parkId, int messageType, double latitude, double longitude, long ref) {

        // The event id comes from the numeric park id through MessageFormat.getSemParkId, not from
        // the stored Park.
        String semParkId = MessageFormat.getSemParkId(parkId);
        Message msg = createMessage(realm, semParkId, MessageTraffic.class.getCanonicalName(), messageType, latitude, longitude);

        ParkMetadata pm = realm.where(ParkMetadata.class).equalTo("id", ref).findFirst();

        MessageTraffic msgTraffic = realm.createObject(MessageTraffic.class);
        msgTraffic.setTrafficRef(pm);
        msgTraffic.setBaseMessage(msg);

        TrafficAlert alert = realm.createObject(TrafficAlert.class);
        // The alert takes its own sequence from Message.getNextId for the TrafficAlert table and
        // is not linked to the MessageTraffic record.
        alert.setAutoIncrementId(Message.getNextId(realm, TrafficAlert.class));
        alert.setTrafficItem(pm);
        alert.setLatitude(latitude);
        alert.setLongitude(longitude);

    }
}
