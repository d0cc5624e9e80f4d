/*
 * Turns one received message into Realm records (chats, alerts, observations, members, park
 * requests, traffic alerts) and flips delivered, read or solved flags on local records that the
 * message references. Each instance holds one Realm and one MessageFormat, and every method reads
 * from that message: its sender id, message id, event id, text, and the geo and dta JSON
 * properties. Most methods call realm.createObject or change queried objects, so Realm requires
 * callers to run them inside a write transaction. createBaseMessage builds the shared Message
 * parent row. The geo helpers read GeoJSON coordinates, which arrive as longitude then latitude.
 */
package com.cc.rangerapp.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cc.rangerapp.messageformat.sem.GeoPoint;
import com.cc.rangerapp.messageformat.sem.GeoPolygon;
import com.cc.rangerapp.messageformat.sem.MessageFormat;
import com.cc.rangerapp.model.ParkMetadata;
import com.cc.rangerapp.model.ParkRequest;
import com.cc.rangerapp.model.Specie;
import com.cc.rangerapp.model.TrafficAlert;
import com.cc.rangerapp.model.UserInfo;
import com.cc.rangerapp.model.geo.Point;
import com.cc.rangerapp.model.geo.Polygon;
import com.cc.rangerapp.model.message.Conversation;
import com.cc.rangerapp.model.message.Member;
import com.cc.rangerapp.model.message.Message;
import com.cc.rangerapp.model.message.MessageAlert;
import com.cc.rangerapp.model.message.MessageChat;
import com.cc.rangerapp.model.message.MessageObservation;
import com.cc.rangerapp.parser.DateParser;
import com.cc.rangerapp.parser.MessageParser;
import com.cc.rangerapp.util.DateUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;

public class MessageReceivedHelper {

    /**
     * Supplied by the caller and never closed here; every query and object creation goes through
     * it.
     */
    private Realm realm;
    private MessageFormat messageReceived;

    public MessageReceivedHelper(Realm realm, MessageFormat messageReceived) {
        this.realm = realm;
        this.messageReceived = messageReceived;
    }

    /**
     * create Message chat object
     */
    @NonNull
    public MessageChat createMessageChat(int conversationType) throws java.text.ParseException {
        // getGeoPoint returns [longitude, latitude], so index 1 is passed as latitude; a missing
        // geo property gives 0,0.
        double[] coordinates = getGeoPoint(messageReceived.getGeoProperty());
        Message message = createBaseMessage(MessageChat.class, conversationType, coordinates[1], coordinates[0]);
        MessageChat messageChat = realm.createObject(MessageChat.class);
        // The first UserInfo row is taken as the local user, whose SEM id marks messages as our
        // own.
        UserInfo userInfo = realm.where(UserInfo.class).findFirst();

        // A message whose sender id equals the local SEM id is an echo of our own message, so it
        // is flagged as "me".
        if (messageReceived.getSid().equals(userInfo.getSemId())) {
            messageChat.setMe(true);
        } else {
            messageChat.setMe(false);
        }

        messageChat.setDelivered(true);
        messageChat.setRead(false);
        messageChat.setContent(messageReceived.getMsg());
        messageChat.setMessage(message);
        // The sender's message id is kept as ref; isMessageChatExist matches on it to detect
        // duplicates.
        messageChat.setRef(messageReceived.getMid());

        return messageChat;
    }

    /**
     * mark the message as delivered
     */
    public boolean setMessageChatDelivered() throws JSONException {
        // get referenced message by me
        long messageRef = messageReceived.getDtaProperty().get("ref").asLong();

        // The ack's ref is matched against the local autoIncrementId, and only our own outgoing
        // chats (me == true) can be acknowledged.
        MessageChat messageChat = realm.where(MessageChat.class)
                .equalTo("message.autoIncrementId", messageRef)
                .equalTo("me", true)
                .findFirst();
        if (messageChat != null) {
            messageChat.setDelivered(true);

            // For these message types the ack's eid is copied onto the owning Conversation, so
            // findConversationByEid can later route incoming messages with that eid.
            if (messageChat.getMessage().getMessageType() == 10 ||
                    messageChat.getMessage().getMessageType() == 16 ||
                    messageChat.getMessage().getMessageType() == 17 ||
                    messageChat.getMessage().getMessageType() == 18 ||
                    messageChat.getMessage().getMessageType() == 2 ||
                    messageChat.getMessage().getMessageType() == 14) {

                Conversation conversation = realm.where(Conversation.class)
                        .equalTo("id", messageChat.getConversationId())
                        .findFirst();
                if (conversation != null) {
                    conversation.setEid(messageReceived.getEidtoString());
                }
            }

            return true;
        } else {
            // check messageObservation
            MessageObservation messageObservation = realm.where(MessageObservation.class).equalTo("message.autoIncrementId", messageRef)
                    .findFirst();

            if (messageObservation != null) {
                Conversation c = messageObservation.getConversation();
                c.setEid(messageReceived.getEidtoString());

                return true;
            }
        }

        return false;
    }

    /**
     * mark the message chat as read
     */
    public boolean setMessageChatRead() throws JSONException {
        long messageRef = messageReceived.getDtaProperty().get("ref").asLong();
        // Unlike setMessageChatDelivered, the read ack is matched on the chat's ref field, not on
        // message.autoIncrementId.
        MessageChat messageChat = realm.where(MessageChat.class).equalTo("ref", messageRef)
                .equalTo("me", true)
                .findFirst();
        if (messageChat != null) {
            messageChat.setRead(true);
            return true;
        }
        return false;
    }

    /**
     * mark the alert as solved
     */
    public boolean markAlertAsSolved() throws JSONException {
        // update Alert(informFire..)
        long ref = messageReceived.getDtaProperty().get("ref").asLong();

        // Alert ids are the sender message ids stored by createAlertIfNotExist.
        MessageAlert messageAlert = realm.where(MessageAlert.class).equalTo("id", ref).findFirst();
        if (messageAlert != null) {
            messageAlert.setSolved(true);
            return true;
        }

        return false;
    }

    /**
     * create an alert in database if it doesn't already exist
     */
    @Nullable
    public MessageAlert createAlertIfNotExist() throws JSONException, java.text.ParseException {

        long alertId = messageReceived.getMid();
        long ref = messageReceived.getDtaProperty().get("ref").asLong();
        // GeoJSON geometry type; only "Point" and "Polygon" get geometry stored below.
        String type = messageReceived.getGeoProperty().get("type").asText();

        // control if id exists in Alert table
        MessageAlert m = realm.where(MessageAlert.class).equalTo("id", alertId).findFirst();
        // A repeated delivery of the same alert id creates nothing and returns null, so callers
        // can tell new alerts from duplicates.
        if (m != null)
            return null;

        // create message object
        Message message = createBaseMessage(MessageAlert.class, messageReceived.getMty(), 0, 0);

        // The text is split on "::" into title and description; for example "Fire::North gate"
        // gives title "Fire" and content "North gate".
        String[] titleDesc = parseTitleDesc(messageReceived.getMsg());

        MessageAlert messageAlert = realm.createObject(MessageAlert.class);

        messageAlert.setId(alertId);
        messageAlert.setRef(ref);
        messageAlert.setTitle(titleDesc[0]);
        messageAlert.setContent(titleDesc[1]);
        messageAlert.setType(type);
        messageAlert.setSolved(false);
        messageAlert.setRead(false);
        messageAlert.setMessage(message);
        // save geo
        if (messageAlert.getType().equals("Point")) {
            double[] coordinates = getGeoPoint(messageReceived.getGeoProperty());
            Point point = realm.createObject(Point.class);
            point.setLatitude(coordinates[1]);
            point.setLongitude(coordinates[0]);

            // Only point alerts carry a radius, read from dta "rad".
            messageAlert.setRadius(messageReceived.getDtaProperty().get("rad").asDouble());
            messageAlert.setPoint(point);
            messageAlert.setAreas(null);
        } else if (messageAlert.getType().equals("Polygon")) {
            // Any other geometry type leaves both point and areas unset.
            messageAlert.setAreas(getGeoPolygon(messageReceived.getGeoProperty()));
        }

        // add icon for alert
        ParkMetadata parkMetadata = realm.where(ParkMetadata.class).equalTo("type", 21)
                .equalTo("id", ref).findFirst();

        if (parkMetadata != null) {
            messageAlert.setIcon(parkMetadata.getIcon());
        }

        return messageAlert;
    }

    /**
     * create an observation linked to the given message
     */
    public MessageObservation createObservationConversation(Message message) throws JSONException {
        MessageObservation messageObservation = realm.createObject(MessageObservation.class);
        // In observations dta "ref" is the category id and "qty" the count; the name and
        // description stay blank, and ref is -1.
        messageObservation.setCategoryId(messageReceived.getDtaProperty().get("ref").asInt());
        messageObservation.setQuantity(messageReceived.getDtaProperty().get("qty").asInt());
        messageObservation.setCategoryName("");
        messageObservation.setDescription("");
        messageObservation.setRef(-1L);
        messageObservation.setMessage(message);
        return messageObservation;
    }

    /**
     * Find a Conversation using eid
     */
    @Nullable
    public Conversation findConversationByEid(String eid) {
        return realm.where(Conversation.class).equalTo("eid", eid).findFirst();
    }


    /**
     * create the base message  parent of all message type
     */
    @NonNull
    private Message createBaseMessage(Class className, int messageType, double latitude, double longitude) throws java.text.ParseException {
        // The primary key is a random UUID, while autoIncrementId is a separate sequential number
        // from Message.getNextId; delivery acks refer to that number.
        Message m = realm.createObject(Message.class, UUID.randomUUID().toString());
        m.setAutoIncrementId(Message.getNextId(realm, Message.class));
        m.setMessageClass(className.getCanonicalName());
        m.setMessageType(messageType);
        m.setEventId(messageReceived.getEidtoString());
        m.setParkId(-1);
        m.setSenderId(messageReceived.getSid());
        m.setCreationDate(new Date());
        // The tsp timestamp is parsed as ISO 8601; malformed input raises java.text.ParseException
        // out of every creator.
        m.setSendDate(DateParser.getDateFromFormatIso8601(messageReceived.getTsp()));
        m.setLatitude(latitude);
        m.setLongitude(longitude);
        m.setTransmissionType(-1);
        m.setSatId((short) 0);
        return m;
    }

    /**
     * Returns the GeoJSON coordinate pair [longitude, latitude], or [0, 0] when the property is
     * null.
     */
    public double[] getGeoPoint(JsonNode geoProperty) {
        if (geoProperty != null) {
            GeoPoint geoPoint = MessageParser.getGeoPoint(geoProperty);
            return geoPoint.getCoordinates();
        } else {
            return new double[]{0.0, 0.0};
        }
    }

    /**
     * Each coordinate ring becomes one Polygon row, and a null property yields an empty list.
     */
    private RealmList<Polygon> getGeoPolygon(JsonNode geoProperty) {
        RealmList<Polygon> polygons = new RealmList<>();

        if (geoProperty != null) {
            GeoPolygon geoPolygon = MessageParser.getGeoPolygon(geoProperty);
            parsePolygon(geoPolygon.getCoordinates(), polygons);

            return polygons;
        } else {
            return new RealmList<>();
        }
    }

    /**
     * convert a list of coordinates to Polygon
     */
    private void parsePolygon(double[][][] coordinates, RealmList<Polygon> realmPolygons) {
        // For example [[[10,20],[11,21]]] gives one Polygon with two Points, the first at latitude
        // 20, longitude 10.
        for (double[][] coordinate1 : coordinates) {

            Polygon realmPolygon = realm.createObject(Polygon.class);
            for (double[] coordinate2 : coordinate1) {
                // coordinate order: longitude, latitude

                Point point = realm.createObject(Point.class);

                point.setLatitude(coordinate2[1]);
                point.setLongitude(coordinate2[0]);

                realmPolygon.addPoint(point);
            }

            realmPolygons.add(realmPolygon);
        }
    }

    /**
     * Returns null for senders not yet stored; createMember is what adds them.
     */
    @Nullable
    public Member getSender() {
        return realm.where(Member.class).equalTo("memberId", messageReceived.getSid()).findFirst();
    }

    /**
     * Looks up the member stored under memberId "-1", whatever parentId is passed.
     */
    @Nullable
    public Member getDefaultMember(String parentId) {
        return realm.where(Member.class).equalTo("memberId", "-1").findFirst();
    }

    /**
     * A chat counts as already received when the sender, event id and sender message id all match.
     */
    public boolean isMessageChatExist() {
        MessageChat conversation = realm.where(MessageChat.class)
                .equalTo("message.senderId", messageReceived.getSid())
                .equalTo("message.eventId", messageReceived.getEidtoString())
                .equalTo("ref", messageReceived.getMid())
                .findFirst();
        return conversation != null;
    }

    @NonNull
    public Conversation createConversation(int conversationType, String name, String eid) {
        // A new conversation gets a random UUID key and starts open.
        Conversation conversation = realm.createObject(Conversation.class, UUID.randomUUID().toString());
        conversation.setConversationType(conversationType);
        conversation.setConversationName(name);
        conversation.setEid(eid);
        conversation.setClosed(false);

        return conversation;
    }

    // parse the msg the seperator is '::'
    private static String[] parseTitleDesc(String msg) {
        if (msg.contains("::")) {
            String[] tab = msg.split("::");
            if (tab.length == 2)
                return tab;
            else
                return new String[]{tab[0], ""};

        } else {
            return new String[]{msg, ""};
        }
    }

    @NonNull
    Member createMember() throws JSONException {
        // The location comes from the message geo in [longitude, latitude] order, and the "name"
        // property fills both first name and name.
        double[] memberLocation = getGeoPoint(messageReceived.getGeoProperty());
        Member member = realm.createObject(Member.class);
        member.setMemberId(messageReceived.getSid());
        member.setFirstName(messageReceived.getProperty("name").asText());
        member.setName(messageReceived.getProperty("name").asText());
        member.setLatitude(memberLocation[1]);
        member.setLongitude(memberLocation[0]);
        // Stamped with local receive time, not the message timestamp.
        member.setReceivedLocationDate(new Date());
        return member;
    }

    /**
     * save the park request in database
     */
    ParkRequest createParkRequest() throws JSONException, java.text.ParseException {
        // dta "rin" is a GeoJSON Feature whose geometry and properties are read separately below.
        JsonNode rin = messageReceived.getDtaProperty().get("rin");
        JsonNode geometry = rin.get("geometry");
        JsonNode properties = rin.get("properties");
        // convert to ParkRequest object
        ParkRequest parkRequest = realm.createObject(ParkRequest.class);
        parkRequest.setGeoType(geometry.get("type").asText());

        // save GeoPoint or Polygon
        if (parkRequest.getGeoType().equals("Point")) {
            double[] coordinates = getGeoPoint(geometry);
            Point point = realm.createObject(Point.class);
            point.setLatitude(coordinates[1]);
            point.setLongitude(coordinates[0]);
            parkRequest.setPoint(point);

            // Distance is read only for point requests.
            parkRequest.setDistance(properties.get("distance").asInt());

        } else if (parkRequest.getGeoType().equals("Polygon")) {
            RealmList<Polygon> polygons = getGeoPolygon(geometry);
            // Only the first ring of the polygon is kept on the request.
            parkRequest.setPolygon(polygons.first());
        }

        // save reference type from ParkMetadata or EppAnimal
        parkRequest.setReferenceId(properties.get("reference_id").asInt());
        parkRequest.setRequestType(properties.get("request_type").asInt());
        parkRequest.setRequestId(properties.get("request_id").asInt());
        parkRequest.setText(properties.get("text").asText());
        parkRequest.setValidTo(DateUtils.getDateFromFormatIso8601(properties.get("valid_to").asText()));
        parkRequest.setValidFrom(DateUtils.getDateFromFormatIso8601(properties.get("valid_from").asText()));

        // set park id(SEM)
        parkRequest.setParkId(messageReceived.getSid().split("_")[1]);

        // set icon and name from either ParkMetadata or Specie
        // select relative park metadata
        Specie specie = realm.where(Specie.class).equalTo("eppId", parkRequest.getReferenceId())
                .findFirst();

        ParkMetadata parkMetadata = realm.where(ParkMetadata.class).equalTo("id", parkRequest.getReferenceId())
                .findFirst();


        if (specie != null) {
            parkRequest.setTitle(specie.getName());
            parkRequest.setIcon(specie.getIcon());
        } else if (parkMetadata != null) {
            parkRequest.setTitle(parkMetadata.getName());
            parkRequest.setIcon(parkMetadata.getIcon());
        } else {
            // Without a Specie or ParkMetadata match the request is removed again and null is
            // returned, so callers must handle null.
            parkRequest.deleteFromRealm();
            return null;
        }

        return parkRequest;
    }

    /**
     * Each feature in dta "tri" becomes a TrafficAlert only when type-7 park metadata with the
     * same park and id exists; other features are skipped, and the method returns true in every
     * case that does not throw.
     */
    boolean saveTrafficInfo() throws JSONException {
        JsonNode traficInfos = messageReceived.getDtaProperty().get("tri").get("features");
        // Throws NumberFormatException if the sender id's second "_" token is not an integer.
        int parkId = Integer.valueOf(messageReceived.getSid().split("_")[1]);

        // Used to bind Point geometry nodes to GeoPoint.
        ObjectMapper objectMapper = new ObjectMapper();

        // store TrafficInfo in database
        for (JsonNode traficInfo : traficInfos) {

            JsonNode geometry = traficInfo.get("geometry");
            JsonNode properties = traficInfo.get("properties");

            // select relative traffic metadata
            ParkMetadata parkMetadata = realm.where(ParkMetadata.class).equalTo("parkId", parkId)
                    .equalTo("type", 7)
                    .equalTo("id", properties.get("id").asLong())
                    .findFirst();

            if (parkMetadata != null) {
                TrafficAlert trafficAlert = realm.createObject(TrafficAlert.class);

                // AutoIncrementId
                trafficAlert.setAutoIncrementId(Message.getNextId(realm, TrafficAlert.class));

                // Non-Point geometries leave latitude and longitude at their defaults.
                if (geometry.get("type").asText().equals("Point")) {
                    GeoPoint geoPoint = objectMapper.convertValue(geometry, GeoPoint.class);
                    double[] coordinates = geoPoint.getCoordinates();
                    trafficAlert.setLatitude(coordinates[1]);
                    trafficAlert.setLongitude(coordinates[0]);
                }

                trafficAlert.setTrafficItem(parkMetadata);
            }
        }
        return true;
    }

}
