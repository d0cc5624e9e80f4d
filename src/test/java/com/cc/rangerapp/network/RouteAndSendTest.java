package com.cc.rangerapp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cc.rangerapp.Stores;
import com.cc.rangerapp.messageformat.sem.MessageFormat;
import com.cc.rangerapp.model.Park;
import com.cc.rangerapp.model.UserPicture;
import com.cc.rangerapp.model.message.Conversation;
import com.cc.rangerapp.model.message.Message;
import com.cc.rangerapp.model.message.MessageChat;
import com.cc.rangerapp.model.message.MessageHelper;
import com.cc.rangerapp.model.message.MessageObservation;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import parkserver.ParkServer;

@RunWith(RobolectricTestRunner.class)
public class RouteAndSendTest {

    private Realm realm;

    @BeforeClass
    public static void startServer() throws Exception {
        ParkServer.start();
    }

    @Before
    public void setUp() {
        Stores.downloadedTrip();
        realm = Realm.getDefaultInstance();
    }

    @After
    public void tearDown() {
        realm.close();
    }

    /** A chat the user writes; the app routes it once it is stored. */
    private Message chat(String content) {
        realm.beginTransaction();
        if (realm.where(Conversation.class).equalTo("id", "c1").findFirst() == null) {
            realm.createObject(Conversation.class, "c1").setEid("P_7_0");
        }
        MessageChat chat = MessageHelper.createMessageChat(realm, "c1", 1, "P_7_0", -24.0, 31.5, content);
        realm.commitTransaction();
        return chat.getMessage();
    }

    private static boolean atServer(String content) {
        for (MessageFormat message : ParkServer.messages()) {
            if (content.equals(message.getMsg())) return true;
        }
        return false;
    }

    @Test
    public void chatGoesByWifiThenByMobileThenTowardsTheSatelliteAndAgainWhenWifiReturns() {
        Stores.network(ConnectivityManager.TYPE_WIFI, "\"PARK\"");
        Message byWifi = chat("by wifi");
        Stores.await(() -> byWifi.getTransmissionType() == 3);
        assertTrue(atServer("by wifi"));

        Stores.network(ConnectivityManager.TYPE_MOBILE, "");
        Message byMobile = chat("by mobile");
        Stores.await(() -> byMobile.getTransmissionType() == 4);
        assertTrue(atServer("by mobile"));

        Stores.network(-1, "");
        realm.beginTransaction();
        MessageHelper.insertObservation(realm, -24.0, 31.5, 16, "Not by satellite", 1, "Elephant", 101, Arrays.asList());
        realm.commitTransaction();
        Message observation = realm.where(MessageObservation.class).findFirst().getMessage();
        Date observed = observation.getSendDate();
        Message bySatellite = chat("by satellite");
        Date created = bySatellite.getSendDate();
        // No tracker is connected, so the satellite task keeps the message unsent but stamps it.
        Stores.await(() -> bySatellite.getSendDate() != created);
        // Waits for the satellite task's transaction to end.
        realm.beginTransaction();
        realm.cancelTransaction();
        assertEquals(0, bySatellite.getTransmissionType());
        assertTrue(Router.getInstance().isQueueEmpty());
        // An observation goes by Wi-Fi or mobile data only.
        assertSame(observed, observation.getSendDate());

        // Wi-Fi returns: the app's next try, a period later, sends it.
        Stores.network(ConnectivityManager.TYPE_WIFI, "\"PARK\"");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Stores.await(() -> bySatellite.getTransmissionType() == 3);
        assertTrue(atServer("by satellite"));
    }

    @Test
    public void observationWithPhotosIsSentAndItsPhotosUploaded() throws Exception {
        Stores.network(ConnectivityManager.TYPE_WIFI, "\"PARK\"");
        String photo = photo("elephants.png");
        int uploadsBefore = ParkServer.uploads().size();
        realm.beginTransaction();
        MessageHelper.insertObservation(realm, -24.0, 31.5, 16, "Two elephants", 2, "Elephant", 101, Arrays.asList(photo));
        realm.commitTransaction();
        MessageObservation observation = realm.where(MessageObservation.class).findFirst();

        Stores.await(() -> realm.where(UserPicture.class).equalTo("uploaded", true).count() == 1
                && Router.getInstance().isQueueEmpty());
        assertEquals(3, observation.getMessage().getTransmissionType());
        ParkServer.Upload upload = ParkServer.uploads().get(uploadsBefore);
        assertEquals(7, upload.park);
        assertEquals("R_7_3", upload.fields.get("sid"));
        assertEquals("compressed_elephants.jpg", upload.fields.get("filename"));
        assertNotEquals("", upload.fields.get("eid"));
    }

    @Test
    public void failedPhotoUploadPutsTheObservationBackToUnsent() throws Exception {
        Stores.network(ConnectivityManager.TYPE_WIFI, "\"PARK\"");
        realm.executeTransaction(r -> r.where(Park.class).findFirst().setParkIdEpp(99));
        realm.beginTransaction();
        MessageHelper.insertObservation(realm, -24.0, 31.5, 16, "Lost park", 1, "Elephant", 101, Arrays.asList(photo("lost.png")));
        realm.commitTransaction();
        MessageObservation observation = realm.where(MessageObservation.class).findFirst();

        // The message server takes it (type 1, then 3); the photo upload fails and all goes back.
        Stores.await(() -> atServer("Lost park") && observation.getMessage().getTransmissionType() == 0);
        assertEquals(0, realm.where(UserPicture.class).equalTo("uploaded", true).count());
    }

    private static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
