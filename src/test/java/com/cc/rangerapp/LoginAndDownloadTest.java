/*
 * Tests the login and trip download flow under Robolectric against a park server started once for
 * the class. Each test clears Stores and logs in through the launcher's login screen. It then
 * follows the activities the app starts with nextStarted, checking Realm contents and dialog
 * texts. One test swaps a server endpoint for a 503 and restores it in a finally block.
 */
package com.cc.rangerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cc.rangerapp.loadingtrip.DownloadParkLayerActivity;
import com.cc.rangerapp.model.ParkMetadata;
import com.cc.rangerapp.model.ParkRequest;
import com.cc.rangerapp.model.Specie;
import com.cc.rangerapp.model.Trip;
import com.cc.rangerapp.model.UserInfo;
import com.cc.rangerapp.model.message.Member;

import io.realm.Realm;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import parkserver.ParkServer;

@RunWith(RobolectricTestRunner.class)
public class LoginAndDownloadTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Static, so one server serves all tests; override and restore change it for the one test
        // that needs a failing endpoint.
        ParkServer.start();
    }

    private static Intent launch() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The only output of the launcher that is checked is the activity it starts; this is null
        // if it starts none.
        return shadowOf(launcher).getNextStartedActivity();
    }

    private static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // peek waits without consuming, then get removes the start so the next call sees the
        // following one.
        Stores.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void logIn(String email, String password) {
        Intent intent = launch();
        // After Stores.clear the launcher must open the login screen.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
    }

    private static String dialogMessage() {
        // Reads the standard message view of the latest showing dialog; a dialog without
        // android.R.id.message would throw.
        Stores.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void goodPasswordStoresTheUserAndOpensTheDownload() {
        Stores.clear();
        logIn("ann@park.test", "ranger1");

        // A good login goes straight to the download screen and leaves one logged UserInfo with
        // the server's ids.
        assertEquals(DownloadParkLayerActivity.class.getName(), nextStarted().getComponent().getClassName());
        Realm realm = Realm.getDefaultInstance();
        UserInfo user = realm.where(UserInfo.class).equalTo("logged", true).findFirst();
        assertEquals("101", user.getUserId());
        assertEquals("1", user.getTripId());
        assertEquals("Ann", user.getFirstName());
        realm.close();
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Stores.clear();
        logIn("ann@park.test", "nope");

        assertEquals("Wrong e-mail or password", dialogMessage());
        Realm realm = Realm.getDefaultInstance();
        // A refused login stores no user at all.
        assertNull(realm.where(UserInfo.class).findFirst());
        realm.close();
    }

    @Test
    public void downloadStoresTheTripAndLandsOnMain() {
        Stores.clear();
        logIn("ann@park.test", "ranger1");
        // The download screen is built from the intent the login started, and it in turn starts
        // MainActivity.
        Robolectric.buildActivity(DownloadParkLayerActivity.class, nextStarted()).setup();

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        Realm realm = Realm.getDefaultInstance();
        Trip trip = realm.where(Trip.class).findFirst();
        assertTrue(trip.isDownloaded());
        assertEquals("R_7_3", realm.where(UserInfo.class).findFirst().getSemId());
        assertEquals(2, realm.where(Specie.class).equalTo("fauna", true).count());
        assertEquals(5, realm.where(Specie.class).count());
        // Counts for R_7_4 and R_7_5 must add up to 2, while the user's own id R_7_3, the semId
        // above, is stored as no ranger.
        assertEquals(2, realm.where(Member.class).equalTo("ranger", true).equalTo("memberId", "R_7_4").count()
                + realm.where(Member.class).equalTo("ranger", true).equalTo("memberId", "R_7_5").count());
        assertEquals(0, realm.where(Member.class).equalTo("ranger", true).equalTo("memberId", "R_7_3").count());
        assertEquals(2, realm.where(ParkMetadata.class).equalTo("type", 7).count());
        assertEquals(5, realm.where(ParkMetadata.class).count());
        assertEquals("Elephant", realm.where(ParkRequest.class).equalTo("requestId", 1).findFirst().getTitle());
        assertEquals("Polygon", realm.where(ParkRequest.class).equalTo("requestId", 2).findFirst().getGeoType());
        // Icons of species and metadata must exist as files on disk.
        assertTrue(new File(realm.where(Specie.class).findFirst().getIcon().getInternalPath()).isFile());
        assertTrue(new File(realm.where(ParkMetadata.class).findFirst().getIcon().getInternalPath()).isFile());
        realm.close();

        // With a downloaded trip the launcher skips login and opens MainActivity.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void tripThatFailedIsStoredOnceWhenTheScreenComesBack() throws Exception {
        Stores.clear();
        logIn("ann@park.test", "ranger1");
        // The travellers endpoint answers 503 with no body, -1 being the length for that, so the
        // trip download fails.
        ParkServer.override("/etp/travellers/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        ActivityController<DownloadParkLayerActivity> download;
        try {
            download = Robolectric.buildActivity(DownloadParkLayerActivity.class, nextStarted()).setup();
            assertEquals("An error occured while downloading the trip", dialogMessage());
        } finally {
            // Restored in finally, so a failed assertion still leaves the server normal for later
            // tests.
            ParkServer.restore("/etp/travellers/");
        }
        // Pausing and resuming the screen retries the download against the restored endpoint.
        download.pause().resume();

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The sleep and idle give any second store time to land, so a count of exactly one trip
        // shows it was stored once.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        Realm realm = Realm.getDefaultInstance();
        assertEquals(1, realm.where(Trip.class).count());
        realm.close();
    }

    @Test
    public void tripTheServerLacksShowsTheErrorDialog() {
        Stores.clear();
        // This user's trip is one the server lacks, so the download shows the error dialog and
        // stores no trip.
        logIn("bob@park.test", "ranger2");
        Robolectric.buildActivity(DownloadParkLayerActivity.class, nextStarted()).setup();

        assertEquals("An error occured while downloading the trip", dialogMessage());
        Realm realm = Realm.getDefaultInstance();
        assertNull(realm.where(Trip.class).findFirst());
        realm.close();
    }
}
