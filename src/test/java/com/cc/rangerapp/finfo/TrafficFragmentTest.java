/*
 * Exercises the traffic screen against the stub park server. Each test starts from
 * Stores.downloadedTrip, opens MainActivity, switches to the traffic screen from the menu, and
 * reads the map's annotations and the store. The tests cover the alerts loaded from the server
 * feed, reporting a traffic type at the fake location, a feed that cannot be read, and moving the
 * fake-location pin with a long press.
 */
package com.cc.rangerapp.finfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.cc.rangerapp.MainActivity;
import com.cc.rangerapp.R;
import com.cc.rangerapp.Stores;
import com.cc.rangerapp.model.TrafficAlert;
import com.cc.rangerapp.model.message.Message;
import com.cc.rangerapp.model.message.MessageTraffic;
import com.cc.rangerapp.model.repository.local.ApplicationPreferences;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;

import io.realm.Realm;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import parkserver.ParkServer;

@RunWith(RobolectricTestRunner.class)
public class TrafficFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Realm realm;

    /**
     * The server is started once for the class and shared by every test, so any answer a test
     * overrides must be restored before it ends.
     */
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
        Stores.openMenu(activity, R.id.menu_traffic);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        realm.close();
    }

    private SKMapSurfaceView map() {
        return ((SKMapViewHolder) activity.findViewById(R.id.map_surface_holder)).getMapSurfaceView();
    }

    /**
     * Linear search over the current annotations that returns null while the id is not shown,
     * which lets await poll for it.
     */
    private SKAnnotation annotation(int id) {
        for (SKAnnotation annotation : map().getAnnotations()) {
            if (annotation.getUniqueID() == id) return annotation;
        }
        return null;
    }

    @Test
    public void screenShowsTheServersTrafficAndTheParksTrafficTypes() {
        // Waits until the feed's two alerts are stored and the annotation with id 102 is on the
        // map.
        Stores.await(() -> realm.where(TrafficAlert.class).count() == 2 && annotation(102) != null);
        assertEquals(-25.62, annotation(101).getLocation().getLatitude(), 0);
        ListView types = activity.findViewById(R.id.lv_traffic_icon);
        // Two entries, as many as the metadata rows of type 7 that Stores.downloadedTrip seeds.
        assertEquals(2, types.getAdapter().getCount());
        assertEquals(7f, map().getZoomLevel(), 0);
    }

    @Test
    public void tappingATypeReportsItAtTheCurrentLocation() {
        Stores.await(() -> realm.where(TrafficAlert.class).count() == 2);
        ApplicationPreferences preferences = new ApplicationPreferences(activity);
        // Longitude comes first, so the report's latitude is -24.4 and the own annotation's
        // longitude is 31.3.
        preferences.setFakeLocation(31.3, -24.4);
        preferences.setFakeLocation(true);
        ListView types = activity.findViewById(R.id.lv_traffic_icon);
        // Position 1 with id 2 picks the second type, which the assertions below expect to be the
        // metadata named Road closed.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 2);

        // The report adds a third TrafficAlert beside the two from the feed and appears on the map
        // under id 100.
        Stores.await(() -> realm.where(MessageTraffic.class).count() == 1 && annotation(100) != null);
        Message report = realm.where(MessageTraffic.class).findFirst().getBaseMessage();
        assertEquals(7, report.getMessageType());
        assertEquals(-24.4, report.getLatitude(), 0);
        assertEquals("Road closed", realm.where(MessageTraffic.class).findFirst().getTrafficRef().getName());
        assertEquals(3, realm.where(TrafficAlert.class).count());
        assertEquals(31.3, annotation(100).getLocation().getLongitude(), 0);
    }

    @Test
    public void aFeedThatCantBeReadKeepsTheAlertsAndTheNextReportGoesThrough() {
        Stores.await(() -> realm.where(TrafficAlert.class).count() == 2);
        // The feed is replaced by a feature whose Point has no coordinates, which the test expects
        // the screen to fail to read.
        Stores.answer("/epp/park/7/traffic-info", "{\"features\":[{\"geometry\":{\"type\":\"Point\"}}]}");
        try {
            View refresh = activity.findViewById(R.id.iv_refresh_traffic);
            refresh.performClick();
            // The refresh control being visible again is taken as the end of the refresh.
            Stores.await(() -> refresh.getVisibility() == View.VISIBLE);
        } finally {
            // Restored in finally so that a failure here does not leave later tests of the class
            // on the broken feed.
            ParkServer.restore("/epp/park/7/traffic-info");
        }
        // The failed read must leave the two alerts already stored in place.
        assertEquals(2, realm.where(TrafficAlert.class).count());
        ListView types = activity.findViewById(R.id.lv_traffic_icon);
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 1);
        Stores.await(() -> realm.where(MessageTraffic.class).count() == 1);
    }

    private void longPress() {
        SKMapSurfaceView map = map();
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 120, 0));
        // Idling the main looper past the system long-press timeout lets the long-press callback
        // run while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The up event reuses the down time, so the view treats both events as one gesture.
        map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 120, 0));
    }

    @Test
    public void longPressMovesThePinOnlyWithFakeLocationOn() {
        ApplicationPreferences preferences = new ApplicationPreferences(activity);
        // Kept to prove that the long press below leaves the stored location untouched while fake
        // location is off.
        double[] before = preferences.getFakeLocation();
        longPress();
        // No annotation with id 99 may appear while fake location is off.
        assertNull(annotation(99));
        assertArrayEquals(before, preferences.getFakeLocation(), 0);

        activity.findViewById(R.id.iv_fake_location).performClick();
        assertEquals(true, preferences.isFakeLocationActivated());
        longPress();

        // Converts the pressed screen point back to map coordinates, the spot that the pin and the
        // stored location must match to within 1e-9.
        SKCoordinate pressed = map().pointToCoordinate(new com.zentatec.ngx.map.SKScreenPoint(100, 120));
        assertNotNull(annotation(99));
        assertEquals(pressed.getLatitude(), annotation(99).getLocation().getLatitude(), 1e-9);
        // The stored fake location holds longitude at index 0, and getLocation returns latitude at
        // index 1, the same longitude-first order.
        assertEquals(pressed.getLongitude(), preferences.getFakeLocation()[0], 1e-9);
        assertEquals(pressed.getLatitude(), activity.getLocation()[1], 1e-9);

        // A second tap on the same control turns fake location off again.
        activity.findViewById(R.id.iv_fake_location).performClick();
        assertEquals(false, preferences.isFakeLocationActivated());
    }
}
