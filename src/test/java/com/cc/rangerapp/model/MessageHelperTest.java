package com.cc.rangerapp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cc.rangerapp.Stores;
import com.cc.rangerapp.messageformat.sem.MessageFormat;
import com.cc.rangerapp.model.message.Conversation;
import com.cc.rangerapp.model.message.Message;
import com.cc.rangerapp.model.message.MessageAck;
import com.cc.rangerapp.model.message.MessageChat;
import com.cc.rangerapp.model.message.MessageHelper;
import com.cc.rangerapp.model.message.MessageObservation;

import io.realm.Realm;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageHelperTest {

    private Realm realm;

    @Before
    public void setUp() {
        Stores.userAndPark();
        realm = Realm.getDefaultInstance();
    }

    @After
    public void tearDown() {
        if (realm.isInTransaction()) realm.cancelTransaction();
        realm.close();
    }

    @Test
    public void chatMessageGoesIntoItsConversationUnsent() throws Exception {
        realm.beginTransaction();
        Conversation conversation = realm.createObject(Conversation.class, "c1");
        conversation.setEid("P_7_0");
        MessageChat chat = MessageHelper.createMessageChat(realm, "c1", 1, "P_7_0", 46.5, 6.6, "Hello");
        realm.commitTransaction();

        Message message = chat.getMessage();
        assertEquals("T_1_u1", message.getSenderId());
        assertEquals(7, message.getParkId());
        assertEquals(0, message.getTransmissionType());
        assertEquals(1, message.getAutoIncrementId());
        assertTrue(chat.isMe());
        assertEquals("c1", chat.getConversationId());
        assertSame(chat, conversation.getLastMessage());
        assertEquals(1, conversation.getMessages().size());
        assertSame(chat, MessageHelper.getSensaMessageByMty(realm, message));

        MessageFormat json = chat.toJson();
        assertEquals(1, json.getMty());
        assertEquals("Hello", json.getMsg());
        assertEquals(6.6, json.getGeoProperty().get("coordinates").get(0).asDouble(), 0);
    }

    @Test
    public void observationHasItsPicturesAndOwnConversation() throws Exception {
        realm.beginTransaction();
        MessageHelper.insertObservation(realm, 46.5, 6.6, 16, "Near the river", 3, "Bird", 42,
                Arrays.asList("/photos/p1.jpg", null, "/photos/p2.jpg"));
        realm.commitTransaction();

        MessageObservation observation = realm.where(MessageObservation.class).findFirst();
        assertEquals(2, observation.getUserPictures().size());
        assertEquals("3x Bird", observation.getConversation().getConversationName());
        assertEquals(33, observation.getConversation().getConversationType());
        assertEquals("P_7_0", observation.getMessage().getEventId());
        assertEquals("[\"p1.jpg\",\"p2.jpg\"]", observation.toJson().getDtaProperty().get("pho").toString());
    }

    @Test
    public void teamConversationIsNamedAfterItsMembers() {
        realm.beginTransaction();
        MessageHelper.createMember(realm, "R_1", "Smith", "Bob", 0, 0, true);
        MessageHelper.createMember(realm, "R_2", "Jones", "Eve", 0, 0, true);
        MessageHelper.createTeamConversation(realm, Arrays.asList("R_1", "R_2"));
        MessageHelper.createTeamConversation(realm, Arrays.<String>asList());
        realm.commitTransaction();

        assertEquals(1, realm.where(Conversation.class).count());
        Conversation team = realm.where(Conversation.class).equalTo("conversationType", 10).findFirst();
        assertEquals("Bob Smith, Eve Jones", team.getConversationName());
        assertEquals("R_1,R_2", team.getEid());
        assertEquals(2, team.getMembers().size());
    }

    @Test
    public void acknowledgmentPointsAtTheReadMessage() throws Exception {
        realm.beginTransaction();
        MessageAck ack = MessageHelper.createAcknowledgment(realm, "T_1_u2", 1, 2, 55, 6);
        realm.commitTransaction();

        MessageFormat json = ack.toJson();
        assertEquals(6, json.getMty());
        assertEquals(55, json.getDtaProperty().get("ref").asLong());
        assertEquals(0, json.getAckProperty());
        assertEquals(MessageAck.class.getCanonicalName(), ack.getMessage().getMessageClass());
    }

    @Test
    public void nextIdFollowsTheHighestStored() {
        assertEquals(1, Message.getNextId(realm, Message.class));
        realm.beginTransaction();
        MessageHelper.createMessage(realm, "P_7_0", Message.class.getCanonicalName(), 5, 0, 0);
        MessageHelper.createMessage(realm, "P_7_0", Message.class.getCanonicalName(), 5, 0, 0);
        realm.commitTransaction();
        assertEquals(3, Message.getNextId(realm, Message.class));
        assertEquals(1, Message.getNextId(realm, TrafficAlert.class));
    }

    @Test
    public void cancelledTransactionLeavesTheMessageAsItWas() {
        realm.beginTransaction();
        Message message = MessageHelper.createMessage(realm, "P_7_0", Message.class.getCanonicalName(), 5, 0, 0);
        realm.commitTransaction();

        // As SendMessageWifi does when the server or a photo upload fails.
        realm.beginTransaction();
        message.setTransmissionType(3);
        Message other = MessageHelper.createMessage(realm, "P_7_0", Message.class.getCanonicalName(), 5, 0, 0);
        realm.cancelTransaction();

        assertEquals(0, message.getTransmissionType());
        assertTrue(message.isValid());
        assertFalse(other.isValid());
        assertEquals(1, realm.where(Message.class).count());
        assertNull(realm.where(Message.class).equalTo("autoIncrementId", 2).findFirst());
    }
}
