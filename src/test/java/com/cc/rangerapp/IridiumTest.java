/*
 * Tests the app's tracker screens against a device object started with a fixed IMEI. Before each
 * test, setUp calls Stores.downloadedTrip, turns Wi-Fi on with the network set to the tracker's
 * SSID, and sets up MainActivity. It then waits for the SIP engine to run before starting the
 * services. Tests drive menus and buttons, then poll with Stores.await until the app and the
 * device agree. tearDown waits for the engine to stop and the device to drop its registration
 * before destroying the activity.
 */
package com.cc.rangerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cc.rangerapp.model.Trip;
import com.cc.rangerapp.model.message.Conversation;
import com.cc.rangerapp.model.message.Message;
import com.cc.rangerapp.model.message.MessageChat;
import com.cc.rangerapp.model.message.MessageHelper;
import com.cc.rangerapp.sip.SipManager;

import io.realm.Realm;

import iridiumgo.IridiumGo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IridiumTest {

    /**
     * Both the device and the trip use this IMEI; rent with any other value makes login fail.
     */
    private static final String IMEI = "300234010753370";
    private IridiumGo device;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Realm realm;

    @Before
    public void setUp() throws Exception {
        device = IridiumGo.start(IMEI);
        Stores.downloadedTrip();
        realm = Realm.getDefaultInstance();
        Context context = RuntimeEnvironment.getApplication();
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // The SSID is passed in quotes, the form in which Android reports Wi-Fi SSIDs, while rent
        // stores it bare.
        Stores.network(ConnectivityManager.TYPE_WIFI, "\"IRIDIUM-1234\"");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Stores.await(() -> SipManager.getInstance().getEngine().isStarted());
        Stores.startServices();
    }

    @After
    public void tearDown() {
        activity.shutdown();
        // Waiting until the engine has stopped and the device has dropped the registration keeps
        // one test's session from reaching the next.
        Stores.await(() -> !SipManager.getInstance().getEngine().isStarted() && !device.isRegistered());
        controller.pause().stop().destroy();
        realm.close();
    }

    private void rent(String imei) {
        // Both fields are set in one transaction; findFirst relies on the trip stored in setUp.
        realm.executeTransaction(r -> {
            r.where(Trip.class).findFirst().setIridiumIMEI(imei);
            r.where(Trip.class).findFirst().setIridiumSSID("IRIDIUM-1234");
        });
    }

    /** Both sides have the registration: the device took it and the app has seen its 200 OK. */
    private boolean registered() {
        // The device may have taken the registration before the app has seen the answer, so both
        // sides are checked.
        return device.isRegistered() && SipManager.getInstance().getEngine().getSipService().isRegistered();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsNeedFourCharactersAndAreStoredOnTheTrip() {
        Stores.openMenu(activity, R.id.menu_iridium_settings);
        ((EditText) activity.findViewById(R.id.et_imei)).setText("123");
        ((EditText) activity.findViewById(R.id.et_ssid)).setText("IRIDIUM-1234");
        activity.findViewById(R.id.bt_associate_tracker).performClick();
        // A three-character IMEI is refused with a dialog, which is dismissed before the full IMEI
        // is tried on the same form.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) activity.findViewById(R.id.et_imei)).setText(IMEI);
        activity.findViewById(R.id.bt_associate_tracker).performClick();
        // Saving is not immediate, so the IMEI is polled for before the SSID is checked.
        Stores.await(() -> IMEI.equals(realm.where(Trip.class).findFirst().getIridiumIMEI()));
        assertEquals("IRIDIUM-1234", realm.where(Trip.class).findFirst().getIridiumSSID());
    }

    @Test
    public void loginShowsTheDevicesStateAndItsSubscriptions() {
        rent(IMEI);
        Stores.openMenu(activity, R.id.menu_iridium);
        activity.findViewById(R.id.btLoginTracker).performClick();
        // Login counts as done only when registration holds, the signal reads 3 / 5 and the login
        // button is disabled.
        Stores.await(() -> registered() && "3 / 5".equals(text(R.id.tvSignalStrengthValue))
                && !activity.findViewById(R.id.btLoginTracker).isEnabled());
        assertTrue(activity.findViewById(R.id.btLogoutTracker).isEnabled());

        Stores.openMenu(activity, R.id.menu_subscriptions);
        // These values are read without waiting, so they must already be loaded by the time login
        // finished.
        assertEquals("80%", text(R.id.tvBatteryValue));
        assertEquals("3 / 5", text(R.id.tvSignalStrengthValue));
        assertEquals(activity.getString(R.string.subscription_regstatus_registered), text(R.id.tvNetworkRegValue));
        assertEquals(activity.getString(R.string.subscription_regstatus_registered), text(R.id.tvSBDRegStatusValue));

        activity.findViewById(R.id.btLogoutTracker).performClick();
        // Logout must remove the registration on the device side.
        Stores.await(() -> !device.isRegistered());
    }

    @Test
    public void wrongImeiIsRefusedAndTheCorrectedOneTakenAtTheNextLogin() {
        // This is a 15-digit IMEI other than the device's; the refusal shows as a toast and the
        // device stays unregistered.
        rent("999999999999999");
        Stores.openMenu(activity, R.id.menu_iridium);
        activity.findViewById(R.id.btLoginTracker).performClick();
        Stores.await(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, device.isRegistered());

        Stores.openMenu(activity, R.id.menu_iridium_settings);
        ((EditText) activity.findViewById(R.id.et_imei)).setText(IMEI);
        activity.findViewById(R.id.bt_associate_tracker).performClick();
        // Saved, the settings screen closes.
        Stores.await(() -> activity.findViewById(R.id.et_imei) == null);
        // The same device, still running, now accepts the corrected IMEI.
        Stores.openMenu(activity, R.id.menu_iridium);
        activity.findViewById(R.id.btLoginTracker).performClick();
        Stores.await(() -> registered() && !activity.findViewById(R.id.btLoginTracker).isEnabled());
    }

    @Test
    public void messagesGoThroughTheDeviceAndComeFromIt() throws Exception {
        rent(IMEI);
        Stores.openMenu(activity, R.id.menu_iridium);
        activity.findViewById(R.id.btLoginTracker).performClick();
        Stores.await(this::registered);

        realm.beginTransaction();
        // A conversation c1 with eid P_7_0 and one chat message with coordinates and text are
        // created in one transaction.
        realm.createObject(Conversation.class, "c1").setEid("P_7_0");
        MessageChat chat = MessageHelper.createMessageChat(realm, "c1", 1, "P_7_0", -24.0, 31.5, "By satellite");
        realm.commitTransaction();
        Message message = chat.getMessage();
        // The message must reach the device, and its transmission type must become 5.
        Stores.await(() -> device.received().stream().anyMatch(body -> body.contains("By satellite")) && message.getTransmissionType() == 5);

        // An incoming message from sid R_7_4 in the JSON form the app parses; exactly one stored
        // chat with its text must appear, so storing it twice fails.
        device.sendSbd("{\"mty\":1,\"mid\":\"80\",\"eid\":\"P_7_0\",\"tsp\":\"2026-12-17T10:00:00.000Z\","
                + "\"sid\":\"R_7_4\",\"msg\":\"Heard you\",\"dta\":{\"ack\":0,\"sat\":1}}");
        Stores.await(() -> realm.where(MessageChat.class).equalTo("content", "Heard you").count() == 1);
    }
}
