/*
 * Decodes incoming messages from JSON text, a string or bytes into a MessageFormat and stores
 * their effect in Realm according to the message type. Every entry point funnels into saveMessage,
 * which logs the message, drops it unless the first Trip is marked downloaded, then runs one type
 * handler inside a single transaction on the default Realm. Handlers update chats, alerts, members
 * and the trip, and several post EventBus events. After the commit, a handler result of true
 * triggers a delivery acknowledgment through SendAckReadMessageService, with satellite messages
 * also needing an ack property of 1.
 */
package com.cc.rangerapp.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cc.rangerapp.event.IridiumRentedEvent;
import com.cc.rangerapp.event.RockstarRentedEvent;
import com.cc.rangerapp.event.SensaEvent;
import com.cc.rangerapp.logger.MessageLog;
import com.cc.rangerapp.messageformat.sem.MessageFormat;
import com.cc.rangerapp.messageformat.sem.MsgPackUtil;
import com.cc.rangerapp.model.Trip;
import com.cc.rangerapp.model.UserInfo;
import com.cc.rangerapp.model.message.Conversation;
import com.cc.rangerapp.model.message.Member;
import com.cc.rangerapp.model.message.MessageAlert;
import com.cc.rangerapp.model.message.MessageChat;
import com.cc.rangerapp.model.message.MessageObservation;
import com.cc.rangerapp.rock7.Rock7API;
import com.cc.rangerapp.rock7.getComms;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.realm.Realm;

import java.io.IOException;
import java.text.ParseException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import timber.log.Timber;

public class SaveMessageReceivedNew {

    private static final String TAG = "SaveMessageReceived";

    /**
     * Parses with Jackson, accepting a single value where an array is expected and reading empty
     * strings as null objects; an IOException is printed and the message dropped, so nothing is
     * stored or acknowledged.
     */
    public static void saveMessageFromJsonString(String json, Context ctx, boolean receivedBySat) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            objectMapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
            MessageFormat messageReceived = objectMapper.readValue(json, MessageFormat.class);
            saveMessage(messageReceived, ctx, receivedBySat);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private entry used by SaveReceivedMessageIntentService; MsgPackUtil maps the string,
     * and a JSONException drops the message without saving or acknowledging it.
     */
    static void saveMessageFromString(String msg, Context ctx, boolean receivedBySat) {
        try {
            MessageFormat messageReceived = MsgPackUtil.map(msg, MessageFormat.class);
            saveMessage(messageReceived, ctx, receivedBySat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the string variant, for raw bytes.
     */
    public static void saveMessageFromBytes(byte[] msg, Context ctx, boolean receivedBySat) {
        try {
            MessageFormat messageReceived = MsgPackUtil.map(msg, MessageFormat.class);
            saveMessage(messageReceived, ctx, receivedBySat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private static void saveMessage(MessageFormat messageReceived, Context context, boolean receivedBySat) {
        // Logging happens before the trip check, so messages that are dropped below still appear
        // in the message log.
        MessageLog.saveReceivedMessageToLog(messageReceived, receivedBySat);
        boolean isSaved = false;
        if (receivedBySat) {
            Timber.d("---- Received by SAT -----");
        } else {
            Timber.d("---- Received by WIFI - 3G -----");
        }

        // Returning here, before any transaction is opened, means messages arriving before the
        // trip is downloaded are neither stored nor acknowledged.
        if (!isTripDownloaded()) return;

        Realm realm = Realm.getDefaultInstance();
        try {
            // One transaction covers whichever handler runs, so the handlers write without opening
            // their own.
            realm.beginTransaction();
            int messageType = messageReceived.getMty();
            int ack = messageReceived.getAckProperty();
            // Types 1, 19 and 33 share saveChatMessage; 34 and 8 count as saved whatever their
            // handler did. Any other type leaves isSaved false, commits an empty transaction and
            // sends no acknowledgment.
            switch (messageType) {
                case 1:
                    isSaved = saveChatMessage(realm, messageReceived);
                    break;
                case 20:
                    isSaved = markMessageAsRead(realm, messageReceived);
                    break;
                case 5:
                    isSaved = markMessageAsDelivered(realm, messageReceived);
                    break;
                case 21:
                    isSaved = saveAlert(realm, messageReceived);
                    break;
                case 23:
                    isSaved = saveTrafficAlert(realm, messageReceived);
                    break;
                case 10:
                    isSaved = saveRangerChatMessage(realm, messageReceived);
                    break;
                case 22:
                    isSaved = setAlertSolved(realm, messageReceived);
                    break;
                case 29:
                    isSaved = saveWelcomeMessage(realm, messageReceived);
                    break;
                case 19:
                    isSaved = saveChatMessage(realm, messageReceived);
                    break;
                case 33:
                    isSaved = saveChatMessage(realm, messageReceived);
                    break;
                case 32:
                    isSaved = setMessageTracker(realm, messageReceived);
                    break;
                case 35:
                    isSaved = setIridiumRental(realm, messageReceived);
                    break;
                case 25:
                    isSaved = saveParkRequest(realm, messageReceived);
                    break;
                case 34:
                    sendUserLocationRequest(realm, messageReceived);
                    isSaved = true;
                    break;
                case 8:
                    updateMemberLocation(realm, messageReceived);
                    isSaved = true;
                    break;
            }
            realm.commitTransaction();

            // Send back a delivery acknowledgment. Messages received by satellite are only
            // acknowledged when their 'ack' property is 1.
            if ((isSaved && !receivedBySat) || (isSaved && receivedBySat && ack == 1)) {
                // Worked example: eid "42", sid "abc" and ack 0 give "42,c:abc", while ack 1 gives
                // "42,abc". Satellite messages reach this point only with ack 1, so the "c:"
                // prefix appears only for non-satellite messages.
                String eid = messageReceived.getEidtoString();
                String sid = messageReceived.getSid();
                if (ack == 0) {
                    sid = "c:" + sid;
                }
                eid = eid + "," + sid;
                // Replies with type 5, the same type that markMessageAsDelivered handles when it
                // is received.
                sendAcknowledgment(context, messageReceived.getMid(), 5, eid);
            }
        } catch (JSONException | ParseException jps) {
            // A handler that throws skips the commit and the acknowledgment; cancelling discards
            // its partial writes.
            jps.printStackTrace();
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
        } finally {
            // Closes the instance opened above on both the committed and the cancelled path.
            realm.close();
        }
    }

    /**
     * Stores the IMEI and SSID from the dta property on the first Trip, sends the IMEI with the
     * first UserInfo's SemId through Rock7API, sets getComms.iridiumIMEI and posts an
     * IridiumRentedEvent with isReturned false. It returns true even without a trip, so the
     * message is still acknowledged.
     */
    private static boolean setIridiumRental(Realm realm, MessageFormat messageReceived) throws JSONException {
        Trip trip = realm.where(Trip.class).findFirst();
        UserInfo userInfo = realm.where(UserInfo.class).findFirst();

        if (trip != null) {
            String imei = messageReceived.getDtaProperty().get("IMEI").asText();
            String ssid = messageReceived.getDtaProperty().get("SSID").asText();
            trip.setIridiumIMEI(imei);
            trip.setIridiumSSID(ssid);
            Rock7API.sendSortTokenToSEM(userInfo.getSemId(), imei, "IRID");
            getComms.iridiumIMEI = imei;
            IridiumRentedEvent rentedEvent = new IridiumRentedEvent();
            rentedEvent.isReturned = false;
            EventBus.getDefault().post(rentedEvent);
        }
        return true;
    }

    /**
     * Stores the chat only when a conversation with this eid and the sender both exist and the
     * chat is not already stored. It returns true in every case, so duplicates and messages for
     * unknown conversations are acknowledged too.
     */
    private static boolean saveChatMessage(Realm realm, MessageFormat messageReceived)
            throws ParseException, JSONException {
        MessageReceivedHelper helper = new MessageReceivedHelper(realm, messageReceived);

        Conversation conversation = helper.findConversationByEid(messageReceived.getEidtoString());
        Member sender = helper.getSender();

        if (exist(conversation) && exist(sender) && !helper.isMessageChatExist()) {
            MessageChat messageChat = helper.createMessageChat(messageReceived.getMty());
            messageChat.setMember(sender);
            conversation.addMessage(messageChat);

            // For type 19 only, a dta "clo" value of 1 closes the conversation; other values leave
            // it as it is.
            if (messageReceived.getMty() == 19 && messageReceived.getDtaProperty().has("clo")) {
                int closed = messageReceived.getDtaProperty().get("clo").asInt();
                if (closed == 1) {
                    conversation.setClosed(true);
                }
            }
        }
        return true;
    }


    // Saves a ranger chat message, creating the conversation if it doesn't exist yet.
    public static boolean saveRangerChatMessage(Realm realm, MessageFormat messageReceived) throws ParseException, JSONException {
        // Unlike saveChatMessage, a missing conversation is created here, named after the sender
        // and keyed by the message eid; only a known sender and an unseen chat are required.
        MessageReceivedHelper helper = new MessageReceivedHelper(realm, messageReceived);
        Member sender = helper.getSender();

        if (!helper.isMessageChatExist() && exist(sender)) {

            MessageChat messageChat = helper.createMessageChat(messageReceived.getMty());
            messageChat.setMember(sender);
            Conversation conversation = helper.findConversationByEid(messageReceived.getEidtoString());
            if (exist(conversation)) {
                conversation.addMessage(messageChat);
                // A sender new to the conversation is added to the members and appended to its
                // name, so "A" becomes "A, B".
                if (!conversation.getMembers().contains(sender)) {
                    Timber.d("Add member to conversation");
                    conversation.addMember(sender);
                    conversation.setConversationName(conversation.getConversationName() + ", " + sender.toString());
                } else {
                    Timber.d("Member already in conversation");
                }
            } else {
                // Create conversation
                Conversation newConversation = helper.createConversation(messageReceived.getMty(), sender.toString(), messageReceived.getEidtoString());
                newConversation.addMessage(messageChat);
                newConversation.addMember(sender);
            }

        }
        return true;
    }

    /**
     * Its result alone decides whether the read notice is acknowledged.
     */
    private static boolean markMessageAsRead(Realm realm, MessageFormat messageReceived) throws JSONException {
        MessageReceivedHelper helper = new MessageReceivedHelper(realm, messageReceived);
        return helper.setMessageChatRead();
    }

    /**
     * Its result alone decides whether the delivered notice is acknowledged.
     */
    private static boolean markMessageAsDelivered(Realm realm, MessageFormat messageReceived) throws JSONException {
        MessageReceivedHelper helper = new MessageReceivedHelper(realm, messageReceived);
        return helper.setMessageChatDelivered();
    }

    /**
     * createAlertIfNotExist returns null for an alert already stored, so a repeat returns false
     * and is not acknowledged. A new alert posts a SensaEvent carrying its id and messageType
     * "21".
     */
    private static boolean saveAlert(Realm realm, MessageFormat messageReceived) throws ParseException, JSONException {
        boolean success = false;
        MessageReceivedHelper helper = new MessageReceivedHelper(realm, messageReceived);
        MessageAlert messageAlert = helper.createAlertIfNotExist();
        if (messageAlert != null) {
            success = true;
            SensaEvent messageEvent = new SensaEvent();
            messageEvent.addValue("alertId", String.valueOf(messageAlert.getId()));
            messageEvent.addValue("messageType", String.valueOf(21));
            EventBus.getDefault().post(messageEvent);
        } else {
            Log.i(TAG, "Alert already exist");
        }
        return success;
    }

    private static boolean setAlertSolved(Realm realm, MessageFormat messageReceived) throws JSONException {
        MessageReceivedHelper helper = new MessageReceivedHelper(realm, messageReceived);
        return helper.markAlertAsSolved();
    }

    /**
     * A dta "ref" entry switches the type from 1 to 33, and the chat and the new conversation both
     * use that type.
     */
    private static boolean saveWelcomeMessage(Realm realm, MessageFormat messageReceived)
            throws JSONException, ParseException {
        int conversationType = 1;
        if (messageReceived.getDtaProperty().has("ref")) {
            conversationType = 33;
        }

        MessageReceivedHelper helper = new MessageReceivedHelper(realm, messageReceived);

        // Only save the message if hasn't been received before
        if (helper.isMessageChatExist()) {
            // Returning false also keeps a repeated message from being acknowledged again.
            return false;
        }

        MessageChat messageChat = helper.createMessageChat(conversationType);
        Member member = helper.getSender();
        // An unknown sender is created from the message rather than rejecting it.
        if (member == null) {
            member = helper.createMember();
        }

        messageChat.setMember(member);

        // Always creates a new conversation, named after the member.
        Conversation conversation = helper.createConversation(conversationType,
                member.getName(), messageReceived.getEidtoString());
        conversation.addMember(member);

        conversation.addMessage(messageChat);
        // Type 33 also creates an observation from the chat text and links it to the new
        // conversation.
        if (conversationType == 33) {
            MessageObservation observation = helper.createObservationConversation(messageChat.getMessage());
            observation.setConversation(conversation);
        }

        return true;
    }


    /**
     * Stores the dta "tra" value as the trip's satName and posts a RockstarRentedEvent with it; it
     * returns true even when no trip exists.
     */
    private static boolean setMessageTracker(Realm realm, MessageFormat messageReceived) throws JSONException {
        String trackerName = messageReceived.getDtaProperty().get("tra").asText();
        Trip trip = realm.where(Trip.class).findFirst();
        if (trip != null) {
            trip.setSatName(trackerName);
            RockstarRentedEvent rentedEvent = new RockstarRentedEvent();
            rentedEvent.trackerName = trackerName;
            EventBus.getDefault().post(rentedEvent);
        }
        return true;
    }

    /**
     * Uses the application context for the intent's component; "ref" carries the received message
     * id and "eid" the combined string built in saveMessage.
     */
    private static void sendAcknowledgment(Context context, long mid, int mty, String eid) {
        Intent intent = new Intent(context.getApplicationContext(), SendAckReadMessageService.class);
        intent.putExtra("ref", mid);
        intent.putExtra("mty", mty);
        intent.putExtra("eid", eid);

        intent.putExtra("shouldBeSaved", true);
        context.startService(intent);
    }

    /**
     * Opens and closes its own default Realm instance, separate from the one saveMessage opens
     * afterwards.
     */
    private static boolean isTripDownloaded() {
        boolean tripDownloaded = false;
        Realm realm = Realm.getDefaultInstance();
        Trip trip = realm.where(Trip.class).findFirst();
        if ((trip != null) && trip.isDownloaded()) {
            tripDownloaded = true;
        }
        realm.close();

        return tripDownloaded;
    }

    /**
     * Returns true whatever createParkRequest produced, so park requests are always acknowledged.
     */
    private static boolean saveParkRequest(Realm realm, MessageFormat messageReceived) throws JSONException, ParseException {
        MessageReceivedHelper helper = new MessageReceivedHelper(realm, messageReceived);
        helper.createParkRequest();
        return true;
    }

    /**
     * Writes nothing to Realm; a known sender yields a SensaEvent with a "Ranger " or "Traveller "
     * prefixed name, the sender id and messageType "34", and an unknown sender yields nothing.
     */
    private static void sendUserLocationRequest(Realm realm, MessageFormat messageReceived) {
        MessageReceivedHelper helper = new MessageReceivedHelper(realm, messageReceived);
        Member member = helper.getSender();
        if (member != null) {
            String prefix;
            if (member.isRanger()) {
                prefix = "Ranger ";
            } else {
                prefix = "Traveller ";
            }
            SensaEvent messageEvent = new SensaEvent();
            messageEvent.addValue("userName", prefix.concat(member.toString()));
            messageEvent.addValue("userId", messageReceived.getSid());
            messageEvent.addValue("messageType", String.valueOf(34));
            EventBus.getDefault().post(messageEvent);
        }
    }


    /**
     * Index 0 of the geo point is stored as longitude and index 1 as latitude. A zero in either,
     * as in {0, 45.2}, skips both the update and the event.
     */
    private static void updateMemberLocation(Realm realm, MessageFormat messageReceived) {
        MessageReceivedHelper helper = new MessageReceivedHelper(realm, messageReceived);
        double[] location = helper.getGeoPoint(messageReceived.getGeoProperty());
        Member member = helper.getSender();
        if (member != null && location[0] != 0 && location[1] != 0) {
            member.setLongitude(location[0]);
            member.setLatitude(location[1]);
            String prefix;
            if (member.isRanger()) {
                prefix = "Ranger ";
            } else {
                prefix = "Traveller ";
            }
            SensaEvent messageEvent = new SensaEvent();
            messageEvent.addValue("userName", prefix.concat(member.toString()));
            messageEvent.addValue("messageType", String.valueOf(8));
            EventBus.getDefault().post(messageEvent);
        }
    }

    private static boolean exist(Object object) {
        return object != null;
    }

    private static boolean saveTrafficAlert(Realm realm, MessageFormat messageReceived) throws JSONException {
        MessageReceivedHelper helper = new MessageReceivedHelper(realm, messageReceived);
        return helper.saveTrafficInfo();
    }

}
