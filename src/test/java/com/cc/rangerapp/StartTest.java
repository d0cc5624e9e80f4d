/*
 * Checks start-up with a logged user, a park and a downloaded trip in the store. LauncherActivity
 * must start MainActivity, which is then built from that same intent and must show its action bar,
 * toolbar and fragment container.
 */
package com.cc.rangerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.cc.rangerapp.model.Trip;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLandsOnMainActivityWithToolbarAndContainer() {
        Stores.userAndPark();
        Realm realm = Realm.getDefaultInstance();
        // Marking the trip downloaded sets up the state in which the launcher is expected to go
        // straight to MainActivity.
        realm.executeTransaction(r -> r.createObject(Trip.class).setDownloaded(true));
        realm.close();

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Passing the launcher's intent keeps any extras it set, as a real start would.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        assertNotNull(main.getSupportActionBar());
        assertNotNull(main.findViewById(R.id.toolbar));
        assertNotNull(main.findViewById(R.id.fragment_container));
        controller.pause().stop().destroy();
    }
}
