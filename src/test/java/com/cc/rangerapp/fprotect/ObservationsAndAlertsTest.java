/*
 * Covers the observation and alert screens of MainActivity, on top of Stores.downloadedTrip. It
 * chooses categories from the picker dialog, takes the photo a sighting needs, and sends, lists
 * and deletes observations. It also checks row recycling in the saved list, and an alert received
 * as JSON that is listed, opened on the map and removed once solved. Views inside dialogs are
 * reached through find, and steps that post work to the main thread are followed by idling its
 * looper or by Stores.await.
 */
package com.cc.rangerapp.fprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.rangerapp.MainActivity;
import com.cc.rangerapp.R;
import com.cc.rangerapp.Stores;
import com.cc.rangerapp.event.CameraEvent;
import com.cc.rangerapp.model.message.Conversation;
import com.cc.rangerapp.model.message.MessageHelper;
import com.cc.rangerapp.model.message.MessageObservation;
import com.cc.rangerapp.service.SaveMessageReceivedNew;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKMapViewHolder;

import io.realm.Realm;

import java.io.File;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ObservationsAndAlertsTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Realm realm;

    @Before
    public void setUp() {
        Stores.downloadedTrip();
        realm = Realm.getDefaultInstance();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Lets the first screen finish whatever it posted during setup before a test touches its
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        realm.close();
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null when
     * the tree has none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the category picker and picks the first item of the group. */
    private void chooseCategory(int group) {
        // Tapping the category field opens a picker dialog, which is then the latest dialog.
        activity.findViewById(R.id.sp_category).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ExpandableListView categories = find(picker.getWindow().getDecorView(), ExpandableListView.class);
        categories.expandGroup(group);
        // With no earlier group expanded, each group before this one takes one flat row and the
        // group itself one more, so flat position group + 1 is its first child. For group 3,
        // groups 0 to 3 fill rows 0 to 3 and the child is row 4.
        categories.performItemClick(null, group + 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean sendBarShown() {
        return activity.findViewById(R.id.send_bar).getVisibility() == View.VISIBLE;
    }

    @Test
    public void unsafeSituationNeedsNoPhotoButASightingDoes() {
        // The first item of group 1 is Flooded track, and its send bar shows at once, without a
        // photo.
        chooseCategory(1);
        assertEquals("Flooded track", ((TextView) activity.findViewById(R.id.sp_category)).getText().toString());
        assertTrue(sendBarShown());

        chooseCategory(3);
        assertEquals("Elephant", ((TextView) activity.findViewById(R.id.sp_category)).getText().toString());
        // For the Elephant species, the send bar stays hidden until a photo is known.
        assertEquals(false, sendBarShown());
        // Posting a CameraEvent with a photo path is enough to show the send bar; the file is
        // never written here.
        EventBus.getDefault().post(new CameraEvent(new File(activity.getFilesDir(), "elephant.jpg").getAbsolutePath()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sendBarShown());
    }

    @Test
    public void sentObservationIsSavedListedAndDeletedOnLongPress() {
        chooseCategory(3);
        // With the camera permission granted, the tap is expected to start the image capture
        // intent for a result.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.iv_take_picture).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A RESULT_OK answer with no data intent is taken as a photo taken.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sendBarShown());
        activity.findViewById(R.id.iv_send_observation).performClick();

        // Sending counts as done once the observation is stored and the category field has gone
        // back to its default prompt.
        Stores.await(() -> realm.where(MessageObservation.class).count() == 1
                && activity.getString(R.string.what_seen_heard).equals(((TextView) activity.findViewById(R.id.sp_category)).getText().toString()));
        MessageObservation observation = realm.where(MessageObservation.class).findFirst();
        // Category id 16 and reference 101, the EPP id of the Elephant species seeded by Stores.
        assertEquals(16, observation.getCategoryId());
        assertEquals(101, observation.getRef());
        assertTrue(observation.getUserPictures().first().getAbsolutePath().endsWith(".jpg"));
        // The conversation name has no spaces around the x, while the list row shows 0 x Elephant.
        assertEquals("0x Elephant", observation.getConversation().getConversationName());
        assertEquals(1, realm.where(Conversation.class).equalTo("conversationType", 33).count());
        assertEquals(false, sendBarShown());

        RecyclerView saved = activity.findViewById(R.id.rv_saved_observation);
        // Waits until the list has bound and laid out its single row, so getChildAt(0) is that
        // row.
        Stores.await(() -> saved.getAdapter() != null && saved.getAdapter().getItemCount() == 1 && saved.getChildCount() == 1);
        assertEquals("0 x Elephant", ((TextView) saved.getChildAt(0).findViewById(R.id.tv_item_title)).getText().toString());
        saved.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stores.await(() -> saved.getAdapter().getItemCount() == 0);
        // The observation read earlier must now report itself deleted.
        assertTrue(observation.isDeleted());
    }

    @Test
    public void aRecycledRowShowsNeitherThePictureNorTheChatOfTheObservationBefore() {
        realm.executeTransaction(r -> {
            // Two observations: one for 2 elephants whose picture path points at a file that is
            // never created, and one Flooded track entry with no picture.
            MessageHelper.insertObservation(r, -24.0, 31.5, 16, "", 2, "Elephant", 101,
                    Collections.singletonList(new File(activity.getFilesDir(), "missing.jpg").getAbsolutePath()));
            MessageHelper.insertObservation(r, -24.0, 31.5, 5, "", 0, "Flooded track", 100, Collections.emptyList());
            Conversation elephant = r.where(Conversation.class).equalTo("conversationName", "2x Elephant").findFirst();
            // A chat in the elephant's conversation makes its row show the chat icon.
            MessageHelper.createMessageChat(r, elephant.getId(), 1, "P_7_0", -24.0, 31.5, "Which way?");
        });
        RecyclerView saved = activity.findViewById(R.id.rv_saved_observation);
        Stores.await(() -> saved.getAdapter() != null && saved.getChildCount() == 2);
        // The list order is not fixed by this test, so the elephant's row is found by its title.
        int elephantRow = "2 x Elephant".equals(((TextView) saved.getChildAt(0).findViewById(R.id.tv_item_title)).getText().toString()) ? 0 : 1;
        RecyclerView.ViewHolder row = saved.getChildViewHolder(saved.getChildAt(elephantRow));
        ImageView picture = row.itemView.findViewById(R.id.iv_item_picture);
        // The picture may appear after binding, so the test waits for a drawable.
        Stores.await(() -> picture.getDrawable() != null);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.iv_observation_chat).getVisibility());

        // Rebinding the elephant's holder to the other position mimics recycling: the row must
        // drop the old picture and hide the chat icon.
        saved.getAdapter().onBindViewHolder(row, 1 - elephantRow);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 x Flooded track", ((TextView) row.itemView.findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals(null, picture.getDrawable());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.iv_observation_chat).getVisibility());
    }

    @Test
    public void receivedAlertIsListedOpensOnTheMapAndLeavesWhenSolved() {
        // The msg field holds title and description separated by ::, and ref 5 is the alert
        // metadata seeded by Stores. The geo coordinates come longitude first, so -24.0 is the
        // latitude checked on the map.
        SaveMessageReceivedNew.saveMessageFromJsonString("{\"mty\":21,\"mid\":\"60\",\"eid\":\"P_7_0\",\"tsp\":\"2026-12-17T10:00:00.000Z\","
                + "\"sid\":\"P_7_0\",\"msg\":\"Fire::Near the lake\",\"dta\":{\"ack\":1,\"sat\":1,\"ref\":5,\"rad\":500},"
                + "\"geo\":{\"type\":\"Point\",\"coordinates\":[31.5,-24.0]}}", activity, false);
        Stores.openMenu(activity, R.id.menu_alerts);
        RecyclerView alerts = activity.findViewById(R.id.rv_alert_list);
        Stores.await(() -> alerts.getChildCount() == 1);
        assertEquals("Fire", ((TextView) alerts.getChildAt(0).findViewById(R.id.tv_alert_title)).getText().toString());

        alerts.getChildAt(0).performClick();
        Stores.await(() -> activity.findViewById(R.id.tv_alert_description) != null
                && "Near the lake".equals(((TextView) activity.findViewById(R.id.tv_alert_description)).getText().toString()));
        SKMapSurfaceView map = ((SKMapViewHolder) activity.findViewById(R.id.map_surface_holder)).getMapSurfaceView();
        assertEquals(-24.0, map.getAnnotations().get(0).getLocation().getLatitude(), 0);
        assertEquals(31.5, map.getCurrentMapCenter().getLongitude(), 0);

        // Going back returns to the alert list, whose views may be new, so the await below looks
        // them up by id on each check.
        activity.onBackPressed();
        // Message 61 refers back to message 60 through ref; once it is saved, the list must end up
        // empty.
        SaveMessageReceivedNew.saveMessageFromJsonString("{\"mty\":22,\"mid\":\"61\",\"eid\":\"P_7_0\",\"tsp\":\"2026-12-17T11:00:00.000Z\","
                + "\"sid\":\"P_7_0\",\"msg\":\"Fire out\",\"dta\":{\"ack\":1,\"sat\":1,\"ref\":60}}", activity, false);
        Stores.await(() -> activity.findViewById(R.id.rv_alert_list) != null
                && ((RecyclerView) activity.findViewById(R.id.rv_alert_list)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(R.id.rv_alert_list)).getAdapter().getItemCount() == 0);
    }
}
