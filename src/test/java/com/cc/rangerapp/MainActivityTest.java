/*
 * Drives MainActivity end to end through the event bus. The setup stores a downloaded trip, an
 * alert record with id 60 and a fake location. The test then posts two SensaEvents and waits until
 * a message of type 8 appears in Realm. It checks that message's sender and position and the
 * notification texts, then fires each notification to confirm it opens MainActivity.
 */
package com.cc.rangerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.cc.rangerapp.event.SensaEvent;
import com.cc.rangerapp.model.message.Message;
import com.cc.rangerapp.model.message.MessageAlert;
import com.cc.rangerapp.model.repository.local.ApplicationPreferences;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds an event from alternating keys and values, so event("a", "1", "b", "2") adds a=1 and
     * b=2. The arguments must come in pairs, since an odd count makes keysAndValues[i + 1] run
     * past the end.
     */
    private static SensaEvent event(String... keysAndValues) {
        SensaEvent event = new SensaEvent();
        for (int i = 0; i < keysAndValues.length; i += 2) event.addValue(keysAndValues[i], keysAndValues[i + 1]);
        return event;
    }

    @Test
    public void alertIsNotifiedAndLocationRequestAnsweredWithThePosition() throws Exception {
        Stores.downloadedTrip();
        Realm realm = Realm.getDefaultInstance();
        // The event posted below names alertId 60, and the notification checked later carries this
        // record's title.
        realm.executeTransaction(r -> {
            MessageAlert alert = r.createObject(MessageAlert.class);
            alert.setId(60);
            alert.setTitle("Fire");
        });
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The fake location is stored longitude first: 31.5 comes back as the answer's longitude
        // and -24.0 as its latitude.
        new ApplicationPreferences(controller.get()).setFakeLocation(31.5, -24.0);
        new ApplicationPreferences(controller.get()).setFakeLocation(true);

        EventBus.getDefault().post(event("messageType", "21", "alertId", "60"));
        EventBus.getDefault().post(event("messageType", "34", "userId", "R_7_4", "userName", "Ranger Carl Moss"));

        // Stores.await runs the main looper between checks, so the answer is read only once it
        // exists rather than right after posting.
        Stores.await(() -> realm.where(Message.class).equalTo("messageType", 8).findFirst() != null);
        Message answer = realm.where(Message.class).equalTo("messageType", 8).findFirst();
        assertEquals("R_7_4", answer.getEventId());
        assertEquals(-24.0, answer.getLatitude(), 0);
        assertEquals(31.5, answer.getLongitude(), 0);
        NotificationManager notifications = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> shown = new ArrayList<>();
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            shown.add(shadowOf(notification).getContentText().toString());
        }
        assertTrue(shown.contains("Fire"));
        assertTrue(shown.contains("Ranger Carl Moss asked for your location"));
        // Each notification, tapped in turn, opens the app.
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            notification.contentIntent.send();
            // getNextStartedActivity takes one intent off the queue per call, so each send is
            // matched with the start it caused.
            assertEquals(MainActivity.class.getName(), shadowOf(controller.get().getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
        controller.pause().stop().destroy();
        realm.close();
    }
}
