/*
 * Shared setup for the Robolectric tests. It wipes and seeds the default Realm with a user and a
 * park, and for a downloaded trip also members, park metadata, a species and their icon files. It
 * also fakes the network, the park server's answers, menu taps and service starts. userAndPark
 * always clears first and downloadedTrip builds on it, so calling either gives a test a fresh
 * store. Work that finishes elsewhere is waited for with await, which keeps the main looper
 * running between checks.
 */
package com.cc.rangerapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;

import com.cc.rangerapp.model.Image;
import com.cc.rangerapp.model.Park;
import com.cc.rangerapp.model.ParkMetadata;
import com.cc.rangerapp.model.ParkRequest;
import com.cc.rangerapp.model.Specie;
import com.cc.rangerapp.model.TrafficAlert;
import com.cc.rangerapp.model.Trip;
import com.cc.rangerapp.model.UserInfo;
import com.cc.rangerapp.model.UserPicture;
import com.cc.rangerapp.model.geo.Point;
import com.cc.rangerapp.model.geo.Polygon;
import com.cc.rangerapp.model.message.Conversation;
import com.cc.rangerapp.model.message.Member;
import com.cc.rangerapp.model.message.Message;
import com.cc.rangerapp.model.message.MessageAck;
import com.cc.rangerapp.model.message.MessageAlert;
import com.cc.rangerapp.model.message.MessageChat;
import com.cc.rangerapp.model.message.MessageHelper;
import com.cc.rangerapp.model.message.MessageObservation;
import com.cc.rangerapp.model.message.MessageParkViolation;
import com.cc.rangerapp.model.message.MessageTraffic;

import io.realm.Realm;
import io.realm.RealmModel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import parkserver.ParkServer;

/**
 * Test helper: empties the process-wide store, fills in the user and park most jobs need, and
 * waits for work that crosses threads.
 */
public final class Stores {

    /**
     * The model classes that clear empties; rows of a model left out of this array would survive
     * from one test into the next.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends RealmModel>[] MODELS = new Class[]{
            Image.class, Park.class, ParkMetadata.class, ParkRequest.class, Specie.class, TrafficAlert.class,
            Trip.class, UserInfo.class, UserPicture.class, Point.class, Polygon.class, Conversation.class,
            Member.class, Message.class, MessageAck.class, MessageAlert.class, MessageChat.class,
            MessageObservation.class, MessageParkViolation.class, MessageTraffic.class};

    private Stores() {
    }

    /**
     * Deletes all rows of each listed model inside one transaction, so an exception midway cancels
     * the whole wipe.
     */
    public static void clear() {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            for (Class<? extends RealmModel> model : MODELS) r.delete(model);
        });
        realm.close();
    }

    /** Runs the main looper until the condition holds, while background threads do their part. */
    public static void await(BooleanSupplier condition) {
        // Gives up after 20 seconds, checking about every 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs any callbacks posted to the main thread, so the condition sees
            // their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A downloaded trip: the user (R_7_3) and park 7, rangers R_7_4 (Carl Moss) and the park
     * manager P_2_0, traffic types 1 and 2, unsafe situation 4, alert type 5 and the species 101
     * (Elephant).
     */
    public static void downloadedTrip() {
        // Starts from a cleared store with the logged user, then replaces that user's SEM id
        // T_1_u1 with R_7_3.
        userAndPark();
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            r.where(UserInfo.class).findFirst().setSemId("R_7_3");
            r.createObject(Trip.class).setDownloaded(true);
            MessageHelper.createMember(r, "R_7_4", "Moss", "Carl", 0, 0, true);
            MessageHelper.createMember(r, "P_2_0", "Manager", "Park", 0, 0, true);
            // Each call adds park-7 metadata with the given id, type and name and an icon named
            // after the image id. For example, metadata(r, 5, 21, "Fire", 41) makes id 5 of type
            // 21 with icon 41.png.
            metadata(r, 1, 7, "Traffic jam", 11);
            metadata(r, 2, 7, "Road closed", 12);
            metadata(r, 4, 14, "Flooded track", 31);
            metadata(r, 5, 21, "Fire", 41);
            Specie specie = r.createObject(Specie.class);
            specie.setEppId(101);
            specie.setName("Elephant");
            specie.setFauna(true);
            specie.setIcon(image(r, "elephant.png"));
        });
        realm.close();
    }

    private static void metadata(Realm r, long id, int type, String name, long imageId) {
        ParkMetadata metadata = r.createObject(ParkMetadata.class);
        metadata.setId(id);
        // Every metadata row belongs to park 7, the EPP id that userAndPark gives the park.
        metadata.setParkId(7);
        metadata.setType(type);
        metadata.setName(name);
        metadata.setIcon(image(r, imageId + ".png"));
    }

    /** An image, with its file where the trip download puts it when the park server has it. */
    private static Image image(Realm r, String name) {
        Image image = r.createObject(Image.class);
        image.setImageName(name);
        // Icons come from the stub park server's image folder; when a name has no file there, the
        // Image row is still created without a file.
        File source = new File("stubs/parkserver/data/images/" + name);
        File file = new File(image.getInternalPath());
        // Creates the target folder first, since Files.copy does not create missing parent
        // directories.
        file.getParentFile().mkdirs();
        try {
            if (source.isFile()) Files.copy(source.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return image;
    }

    /** The active network: a ConnectivityManager type (-1 for none) and, on Wi-Fi, its SSID. */
    public static void network(int type, String ssid) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type leaves no active network; otherwise a connected network of that type is
        // reported.
        shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The Wi-Fi connection info is set whatever the type, so the SSID is reported even when
        // the active network is not Wi-Fi.
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(ssid);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
    }

    /** Has the park server answer requests under the path with this JSON until ParkServer.restore. */
    public static void answer(String path, String json) {
        // The body is encoded once, and the response length uses its byte count, which differs
        // from json.length() for non-ASCII text.
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ParkServer.override(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // Closing the exchange ends the response; the handler runs again for each request to
            // the path.
            exchange.close();
        });
    }

    /** Opens a screen from the activity's menu, as a user would. */
    public static void openMenu(Activity activity, int menuItem) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(menuItem, 0);
        // Runs the work the menu action posted to the main thread, so the new screen is in place
        // when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the services the app asked Android for, as Android would. */
    public static void startServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        // Drains the queue of requested starts; a service that asks for another one while starting
        // adds to the queue and is started by the same loop.
        while ((intent = app.getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                // Each service is created and given one start command with flags 0 and start id 1.
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                // A start intent naming a class that cannot be loaded fails the test.
                throw new AssertionError(e);
            }
        }
    }

    /** An empty store with a logged user (SEM id T_1_u1) and a park (EPP id 7). */
    public static void userAndPark() {
        // Clearing first makes this the base state, whatever an earlier test left behind.
        clear();
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            UserInfo user = r.createObject(UserInfo.class);
            user.setUserId("u1");
            user.setFirstName("Ann");
            user.setLastName("Ranger");
            user.setEmail("ann@park.test");
            user.setTripId("1");
            user.setLogged(true);
            user.setSemId("T_1_u1");
            Park park = r.createObject(Park.class);
            // The park has internal id 1 and EPP id 7; the downloaded-trip metadata and the
            // traffic feed path use the EPP id 7.
            park.setParkId(1);
            park.setParkIdEpp(7);
        });
        realm.close();
    }
}
