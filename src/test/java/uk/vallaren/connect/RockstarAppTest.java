/*
 * Drives MainActivity under Robolectric through the RockSTAR screens: saving tracker settings,
 * rental and return messages from the park, the login task and logout, and a full connect,
 * activate, send, receive and logout run. setUp seeds a downloaded trip, puts getComms' static
 * flags and ConnectComms.appContext back to known values, builds the activity and registers for
 * RockstarEvent. Every event name received is collected in events. Because the application
 * identifier check cannot pass here, enabledConnectionManager enables the library through
 * ConnectCommsTest.enabledComms and runs enableConnection up to that check. Results are read from
 * dialog texts, events, getComms fields and the first Trip in Realm.
 */
package uk.vallaren.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.rangerapp.MainActivity;
import com.cc.rangerapp.R;
import com.cc.rangerapp.Stores;
import com.cc.rangerapp.event.RockstarEvent;
import com.cc.rangerapp.messageformat.sem.MessageBuilder;
import com.cc.rangerapp.messageformat.sem.MessageFormat;
import com.cc.rangerapp.messageformat.sem.MsgPackUtil;
import com.cc.rangerapp.model.Trip;
import com.cc.rangerapp.model.message.Conversation;
import com.cc.rangerapp.model.message.Message;
import com.cc.rangerapp.model.message.MessageChat;
import com.cc.rangerapp.model.message.MessageHelper;
import com.cc.rangerapp.rock7.ConnectionManager;
import com.cc.rangerapp.rock7.getComms;
import com.cc.rangerapp.service.SaveReceivedMessageIntentService;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import parkserver.ParkServer;
import rockstar.RockstarTracker;

@RunWith(RobolectricTestRunner.class)
public class RockstarAppTest {

    /**
     * Holds the eventName of each RockstarEvent posted on the default EventBus while this test is
     * registered.
     */
    private final List<Integer> events = new ArrayList<>();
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
        // getComms keeps its state in static fields, so each field is reset before the activity is
        // built to keep earlier tests from leaking in.
        getComms.connectionManagerObj = null;
        getComms.flagCommsInit = false;
        getComms.alertConnected = false;
        getComms.alertDisconnected = false;
        getComms.deviceIdentifier = "";
        getComms.logoutTracker = false;
        getComms.satTrackRented = false;
        ConnectComms.appContext = null;
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Cancelling the task comes before the activity is destroyed, because the login tests
        // start it.
        activity.cancelTask(getComms.taskHandle);
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
        realm.close();
    }

    @Subscribe
    public void onRockstarEvent(RockstarEvent event) {
        events.add(event.eventName);
    }

    /**
     * ShadowDialog.getLatestDialog returns null when no dialog has been shown, so call this only
     * after a dialog is expected. The test at 406 checks for null first.
     */
    private String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The task's ConnectionManager, its enableConnection run up to the identifier check and the library enabled behind it. */
    private ConnectionManager enabledConnectionManager() throws Exception {
        // The library singleton is enabled first. The manager is then stored in
        // getComms.connectionManagerObj before enableConnection runs.
        ConnectCommsTest.enabledComms();
        getComms.flagCommsInit = true;
        ConnectionManager manager = new ConnectionManager(activity.getApplicationContext());
        getComms.connectionManagerObj = manager;
        try {
            // Any RuntimeException is swallowed here. If setup goes wrong later, the test shows it
            // only as a connection that never forms.
            manager.enableConnection();
        } catch (RuntimeException identifierCheck) {
            // The tracker's address is taken from the trip before the check.
        }
        return manager;
    }

    /** The park's message naming the trip's tracker, or none, started as Android starts the service. */
    private void trackerFromThePark(String name) throws Exception {
        MessageFormat message = new MessageFormat(32, 70, Collections.singletonList("R_7_3"), "2026-12-17T10:00:00.000Z", "P_7_0", null);
        // A name under dta.tra reports the tracker rented under that name. The return test sends
        // an empty name for the return.
        message.putProperty("dta", Collections.singletonMap("tra", name));
        Intent intent = new Intent().setData(Uri.parse(MsgPackUtil.convertToString(message)));
        // create then startCommand with flags 0 and start id 1 runs the service as one start
        // request.
        Robolectric.buildService(SaveReceivedMessageIntentService.class, intent).create().startCommand(0, 1);
    }

    private void rentTracker() {
        // Setting satName on the first Trip to the in-range tracker's name is what lets the login
        // path go on to activation.
        realm.executeTransaction(r -> r.where(Trip.class).findFirst().setSatName("RockSTAR 20194"));
    }

    @Test
    public void settingsNeedFourCharactersAndTheTrackerAtTheSavedAddressIsConnected() throws Exception {
        // A three-character address such as "00:" is refused with the required-field dialog before
        // anything is saved.
        Stores.openMenu(activity, R.id.menu_rockstar_settings);
        ((EditText) activity.findViewById(R.id.et_rockstar_id)).setText("RockSTAR 31337");
        ((EditText) activity.findViewById(R.id.et_rockstar_mac)).setText("00:");
        activity.findViewById(R.id.bt_associate_tracker).performClick();
        assertEquals(activity.getString(R.string.error_rockstarid_mac_required), latestDialogMessage());

        ((EditText) activity.findViewById(R.id.et_rockstar_mac)).setText("00:07:80:AB:CD:EF");
        // The save waits for this write while the user leaves the screen.
        realm.beginTransaction();
        // The click's save has to wait for this open transaction. The back press and the looper
        // idle run first, and the commit then lets the save finish, which the await confirms.
        activity.findViewById(R.id.bt_associate_tracker).performClick();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        realm.commitTransaction();
        Stores.await(() -> "00:07:80:AB:CD:EF".equals(realm.where(Trip.class).findFirst().getSatIdentifier()));
        assertEquals("RockSTAR 31337", realm.where(Trip.class).findFirst().getSatName());

        // A name the app's own table doesn't know: the tracker is in range under the saved address only.
        RockstarTracker.inRange("00:07:80:AB:CD:EF", "RockSTAR 31337", "300234010000002");
        // deviceReady is called directly on the manager, which must find the tracker by its saved
        // address.
        enabledConnectionManager().deviceReady();
        Stores.await(() -> events.contains(RockstarEvent.DEVICE_CONNECTED));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void trackerRentedThenReturnedByTheParkIsShownAsSuchAndDeactivatedAfterTheScreenIsLeft() throws Exception {
        Stores.openMenu(activity, R.id.menu_rockstar);
        // The park naming this trip's tracker shows the rented dialog and sets satTrackRented.
        trackerFromThePark("RockSTAR 20194");
        Stores.await(() -> ShadowDialog.getLatestDialog() != null
                && activity.getString(R.string.message_rockstar_rented).equals(latestDialogMessage()));
        assertTrue(getComms.satTrackRented);

        trackerFromThePark("");
        Stores.await(() -> activity.getString(R.string.message_rockstar_returned).equals(latestDialogMessage()));
        assertTrue(getComms.satTrackReturned);
        assertFalse(getComms.satTrackRented);
        activity.onBackPressed();
        // Idling five seconds after leaving the screen lets the delayed deactivation run, which
        // sets logoutTracker.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(getComms.logoutTracker);
    }

    @Test
    public void loginWithoutTrackerSaysNotRentedAndWithOneStartsTheTaskUntilLogout() throws Exception {
        Stores.openMenu(activity, R.id.menu_rockstar);
        activity.findViewById(R.id.btLoginTracker).performClick();
        assertEquals(activity.getString(R.string.rockstar_not_rented_message), latestDialogMessage());
        // The task starts even when no tracker is rented. It is cancelled here so the rented login
        // starts a fresh one.
        assertTrue(getComms.taskHandleRun);
        activity.cancelTask(getComms.taskHandle);

        rentTracker();
        activity.findViewById(R.id.btLoginTracker).performClick();
        assertEquals(activity.getString(R.string.rockstar_activation_progress), latestDialogMessage());
        // The task runs into the application identifier check, which this project cannot pass,
        // and keeps running.
        Stores.await(() -> getComms.connectionManagerObj != null && "00:07:80:13:00:CB".equals(getComms.deviceIdentifier));
        // The pause gives the task time to end if it were going to. It not being done shows it
        // keeps retrying past the check.
        Thread.sleep(200);
        assertFalse(getComms.taskHandle.isDone());

        // Marked connected by hand because this task never connects. Logout then cancels the task,
        // clears taskHandleRun and sets logoutTracker.
        getComms.isconnected = true;
        activity.findViewById(R.id.btLogoutTracker).performClick();
        assertTrue(getComms.taskHandle.isCancelled());
        assertFalse(getComms.taskHandleRun);
        assertTrue(getComms.logoutTracker);
    }

    @Test
    public void behindTheIdentifierCheckTheTrackerConnectsActivatesSendsReceivesAndLogsOut() throws Exception {
        rentTracker();
        // The tracker is in range under the trip's satName and the address ConnectCommsTest uses.
        RockstarTracker tracker = RockstarTracker.inRange(ConnectCommsTest.TRACKER, "RockSTAR 20194", "300234010000001");
        ConnectionManager manager = enabledConnectionManager();
        Stores.answer("/connect/Activate", "{\"publicKey\":\"PK-7\",\"contactName\":\"Park 7\",\"creditBalance\":100}");
        try {
            Stores.openMenu(activity, R.id.menu_rockstar);
            manager.deviceReady();
            Stores.await(() -> events.contains(RockstarEvent.DEVICE_CONNECTED));
            assertTrue(getComms.isconnected);
            // The link icon is expected to be the green check drawable once connected.
            assertEquals(R.drawable.ic_check_circle_green_500_36dp, shadowOf(((ImageView) activity.findViewById(R.id.iv_bluetooth_link))
                    .getDrawable()).getCreatedFromResId());

            // Activation starts five seconds after the connection.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Stores.await(() -> realm.where(Trip.class).findFirst().isRock7activated());
            assertTrue(events.contains(RockstarEvent.ACTIVATION_COMPLETED));
            // satTocken takes the publicKey from the paid Activate reply.
            assertEquals("PK-7", getComms.satTocken);
            // After activation completes, the login button is disabled.
            Stores.await(() -> !activity.findViewById(R.id.btLoginTracker).isEnabled());
        } finally {
            ParkServer.restore("/connect/Activate");
        }

        Stores.network(-1, "");
        realm.beginTransaction();
        realm.createObject(Conversation.class, "c1").setEid("P_7_0");
        // The chat is created inside a transaction after the network state is set, and it then
        // goes out through the tracker rather than the server.
        Message message = MessageHelper.createMessageChat(realm, "c1", 1, "P_7_0", -24.0, 31.5, "By RockSTAR").getMessage();
        realm.commitTransaction();
        // Sent to the tracker (6), then queued, transmitting and transmitted (5) as it reports.
        Stores.await(() -> message.getTransmissionType() == 5 && tracker.sent().size() == 1);
        // The tracker's bytes decode as a MessageFormat that carries the chat text.
        assertEquals("By RockSTAR", MsgPackUtil.map(tracker.sent().get(0), MessageFormat.class).getMsg());

        // The conversation for E_30 exists before delivery, so the received chat can be stored
        // under it.
        realm.executeTransaction(r -> r.createObject(Conversation.class, "c2").setEid("E_30"));
        tracker.deliver(MsgPackUtil.toBytes(MessageBuilder.createChatMessage("R_7_4", "E_30", 1, 90, new Date(), -24.0, 31.5, "Seen by satellite")));
        // Exactly one MessageChat with this text, plus an empty tracker inbox, shows the message
        // was saved once and deleted from the tracker.
        Stores.await(() -> realm.where(MessageChat.class).equalTo("content", "Seen by satellite").count() == 1 && tracker.inboxSize() == 0);

        activity.findViewById(R.id.btLogoutTracker).performClick();
        // Logout from a connected, activated tracker posts DEVICE_DISCONNECTED_UNV and shows the
        // disconnected dialog.
        Stores.await(() -> events.contains(RockstarEvent.DEVICE_DISCONNECTED_UNV));
        assertEquals(activity.getString(R.string.rockstar_disconnected_message), latestDialogMessage());
    }
}
