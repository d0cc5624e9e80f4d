package com.cc.rangerapp.fstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.rangerapp.MainActivity;
import com.cc.rangerapp.R;
import com.cc.rangerapp.Stores;
import com.cc.rangerapp.messageformat.sem.MessageFormat;
import com.cc.rangerapp.model.message.Conversation;
import com.cc.rangerapp.model.message.Member;
import com.cc.rangerapp.model.message.Message;
import com.cc.rangerapp.model.message.MessageAck;
import com.cc.rangerapp.model.message.MessageChat;
import com.cc.rangerapp.model.message.MessageHelper;
import com.cc.rangerapp.service.SaveMessageReceivedNew;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;

import io.realm.Realm;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import parkserver.ParkServer;

@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Realm realm;

    @BeforeClass
    public static void startServer() throws Exception {
        ParkServer.start();
    }

    @Before
    public void setUp() {
        Stores.downloadedTrip();
        realm = Realm.getDefaultInstance();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        realm.close();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void emptyConversationListShowsTheEmptyText() {
        Stores.openMenu(activity, R.id.menu_conversations);
        Stores.await(() -> activity.findViewById(R.id.tv_empty_conversation).getVisibility() == View.VISIBLE);
    }

    @Test
    public void welcomedConversationOpensTakesAReplyAndMarksTheWelcomeRead() {
        Stores.network(ConnectivityManager.TYPE_WIFI, "\"PARK\"");
        SaveMessageReceivedNew.saveMessageFromJsonString("{\"mty\":29,\"mid\":\"63\",\"eid\":\"E_20\",\"tsp\":\"2026-12-17T10:00:00.000Z\","
                + "\"sid\":\"P_2_0\",\"msg\":\"Welcome to the park\",\"dta\":{\"ack\":1,\"sat\":1}}", activity, false);
        // The delivery receipt is routed with the service as the Router's context; once the service
        // is collected, the reply below must still be routed.
        Stores.startServices();
        Stores.await(() -> realm.where(Message.class).equalTo("messageType", 5).equalTo("transmissionType", 3).count() == 1);
        System.gc();
        Stores.openMenu(activity, R.id.menu_conversations);
        Stores.await(() -> list(R.id.rv_sos_list).getChildCount() == 1);
        View row = list(R.id.rv_sos_list).getChildAt(0);
        assertEquals("Manager", text(row, R.id.tv_user_name));
        assertEquals("Welcome to the park", text(row, R.id.tv_last_message_content));

        row.performClick();
        Stores.await(() -> list(R.id.rv_sos_messages) != null && list(R.id.rv_sos_messages).getChildCount() == 1);
        ((EditText) activity.findViewById(R.id.et_write_message)).setText("Thank you");
        activity.findViewById(R.id.iv_send_message).performClick();
        Stores.await(() -> list(R.id.rv_sos_messages).getChildCount() == 2
                && ((EditText) activity.findViewById(R.id.et_write_message)).getText().length() == 0);
        MessageChat reply = realm.where(Conversation.class).equalTo("eid", "E_20").findFirst().getLastMessage();
        assertEquals("Thank you", reply.getContent());
        Stores.await(() -> ParkServer.messages().stream().anyMatch(m -> "Thank you".equals(m.getMsg())));
        Stores.await(() -> reply.getMessage().getTransmissionType() > 1 && hasRow("Sent by Wi-Fi"));

        View welcome = findRow("Welcome to the park");
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.ll_click_to_read).getVisibility());
        welcome.performClick();
        Stores.await(() -> realm.where(MessageAck.class).equalTo("message.messageType", 6).count() == 1);
        MessageAck ack = realm.where(MessageAck.class).equalTo("message.messageType", 6).findFirst();
        assertEquals(63, ack.getRef());
        assertEquals("E_20,P_2_0", ack.getMessage().getEventId());
        assertTrue(realm.where(MessageChat.class).equalTo("ref", 63).findFirst().isRead());
        Stores.await(() -> ParkServer.messages().stream().anyMatch(ConversationsTest::readReportOfTheWelcome));
    }

    /** The read report as the park server gets it: type 6, pointing at message 63, asking no acknowledgment. */
    private static boolean readReportOfTheWelcome(MessageFormat message) {
        try {
            return message.getMty() == 6 && message.getDtaProperty().get("ref").asLong() == 63 && message.getAckProperty() == 0;
        } catch (JSONException e) {
            return false;
        }
    }

    private View findRow(String content) {
        RecyclerView messages = list(R.id.rv_sos_messages);
        for (int i = 0; i < messages.getChildCount(); i++) {
            if (content.equals(text(messages.getChildAt(i), R.id.tv_sos_message_content))) return messages.getChildAt(i);
        }
        return null;
    }

    private boolean hasRow(String detailStart) {
        RecyclerView messages = list(R.id.rv_sos_messages);
        for (int i = 0; i < messages.getChildCount(); i++) {
            if (text(messages.getChildAt(i), R.id.tv_sos_message_detail).startsWith(detailStart)) return true;
        }
        return false;
    }

    @Test
    public void ownMessageFromTheParksPlatformAndAConversationWithoutMessagesShowOnlyTheirOwn() {
        realm.executeTransaction(r -> {
            MessageHelper.createMember(r, "R_7_3", "Park", "Ann", 0, 0, false);
            Conversation written = r.createObject(Conversation.class, "c-written");
            written.setEid("E_31");
            written.setConversationType(1);
            written.setConversationName("Written");
            Conversation empty = r.createObject(Conversation.class, "c-empty");
            empty.setEid("E_32");
            empty.setConversationType(1);
            empty.setConversationName("Empty");
        });
        SaveMessageReceivedNew.saveMessageFromJsonString("{\"mty\":1,\"mid\":\"64\",\"eid\":\"E_31\",\"tsp\":\"2026-12-17T10:00:00.000Z\","
                + "\"sid\":\"R_7_3\",\"msg\":\"Written on the platform\",\"dta\":{\"ack\":1,\"sat\":1}}", activity, false);
        Stores.openMenu(activity, R.id.menu_conversations);
        Stores.await(() -> list(R.id.rv_sos_list).getChildCount() == 2);
        RecyclerView conversations = list(R.id.rv_sos_list);
        int writtenRow = "Written".equals(text(conversations.getChildAt(0), R.id.tv_user_name)) ? 0 : 1;
        View row = conversations.getChildAt(writtenRow);
        assertEquals("Written on the platform", text(row, R.id.tv_last_message_content));
        conversations.getAdapter().onBindViewHolder(conversations.getChildViewHolder(row), 1 - writtenRow);
        assertEquals("Empty", text(row, R.id.tv_user_name));
        assertEquals("", text(row, R.id.tv_last_message_content));
        assertEquals("", text(row, R.id.tv_last_message_date));

        conversations.getAdapter().onBindViewHolder(conversations.getChildViewHolder(row), writtenRow);
        row.performClick();
        Stores.await(() -> list(R.id.rv_sos_messages) != null && list(R.id.rv_sos_messages).getChildCount() == 1);
        assertTrue(hasRow("Sent from EPP"));
    }

    @Test
    public void rangerGroupIsMadeFromTheChosenRangersAndNoneIsRefused() {
        // A tap before the members have loaded offers no one to choose.
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_ranger_chat, 0);
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.findViewById(R.id.bt_new_message_group).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.bt_new_message_group).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Failed : No member selected", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.bt_new_message_group).performClick();
        choose = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rangers = choose.getListView();
        assertEquals(2, rangers.getAdapter().getCount());
        rangers.performItemClick(rangers.getAdapter().getView(0, null, rangers), 0, 0);
        rangers.performItemClick(rangers.getAdapter().getView(1, null, rangers), 1, 1);
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Stores.await(() -> realm.where(Conversation.class).equalTo("conversationType", 10).count() == 1
                && list(R.id.rv_sos_list).getChildCount() == 1);
        Conversation group = realm.where(Conversation.class).equalTo("conversationType", 10).findFirst();
        assertEquals("Carl Moss, Park Manager", group.getConversationName());
        assertEquals("R_7_4,P_2_0", group.getEid());
        assertEquals(2, group.getMembers().size());
    }

    @Test
    public void membersAreShownOnTheMapAndAskedForTheirLocation() {
        realm.executeTransaction(r -> {
            Conversation group = r.createObject(Conversation.class, "team");
            group.setConversationType(10);
            group.setConversationName("Carl Moss");
            group.setEid("R_7_4");
            Member carl = r.where(Member.class).equalTo("memberId", "R_7_4").findFirst();
            carl.setLatitude(-24.1);
            carl.setLongitude(31.4);
            group.addMember(carl);
        });
        Stores.openMenu(activity, R.id.menu_ranger_chat);
        Stores.await(() -> list(R.id.rv_sos_list).getChildCount() == 1);
        list(R.id.rv_sos_list).getChildAt(0).findViewById(R.id.iv_member_location).performClick();
        Stores.await(() -> activity.findViewById(R.id.map_surface_holder) != null
                && !((SKMapViewHolder) activity.findViewById(R.id.map_surface_holder)).getMapSurfaceView().getAnnotations().isEmpty());
        SKMapSurfaceView map = ((SKMapViewHolder) activity.findViewById(R.id.map_surface_holder)).getMapSurfaceView();
        assertEquals(-24.1, map.getAnnotations().get(0).getLocation().getLatitude(), 0);
        assertEquals("Carl Moss", ((TextView) map.getAnnotations().get(0).getAnnotationView().getView()
                .findViewById(R.id.tv_member_name)).getText().toString());

        activity.findViewById(R.id.bt_ask_member_location).performClick();
        Stores.await(() -> realm.where(Message.class).equalTo("messageType", 34).count() == 1);
        assertEquals("R_7_4", realm.where(Message.class).equalTo("messageType", 34).findFirst().getEventId());
    }
}
