package com.cc.rangerapp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cc.rangerapp.Stores;
import com.cc.rangerapp.messageformat.sem.MessageFormat;
import com.cc.rangerapp.model.message.Conversation;
import com.cc.rangerapp.model.message.Message;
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

        // With no park stored the observation is still made, as its message is.
        realm.beginTransaction();
        realm.delete(Park.class);
        MessageHelper.insertObservation(realm, 46.5, 6.6, 16, "", 1, "Bird", 43, Arrays.asList("/photos/p3.jpg"));
        realm.commitTransaction();
        assertEquals(0, realm.where(MessageObservation.class).equalTo("ref", 43).findFirst().getMessage().getParkId());
    }
}
