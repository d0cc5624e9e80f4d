/*
 * Hosts the ranger's screens and the device services they call. putFragment swaps each screen into
 * one container and pushes it onto the back stack. The options menu picks the screens, and Back
 * pops them until one is left, then closes the activity. Fragments call back into the activity for
 * the toolbar, the camera and its permissions, the current position, SIP calls run in order on
 * sipExecutor, and the periodic RockSTAR task, whose state is kept in static fields of getComms.
 * While started, the activity receives SensaEvents and turns alerts and location requests into
 * notifications and a reply message.
 */
package com.cc.rangerapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.cc.rangerapp.constants.CommonConstants;
import com.cc.rangerapp.event.CameraEvent;
import com.cc.rangerapp.event.SensaEvent;
import com.cc.rangerapp.finfo.TrafficFragment;
import com.cc.rangerapp.fprotect.alert.AlertListFragment;
import com.cc.rangerapp.fprotect.ecosystem.EcosystemFragment;
import com.cc.rangerapp.fstaff.chat.ListConversationFragment;
import com.cc.rangerapp.fstaff.chat.ListRangerConversationFragment;
import com.cc.rangerapp.model.Trip;
import com.cc.rangerapp.model.message.Message;
import com.cc.rangerapp.model.message.MessageAlert;
import com.cc.rangerapp.model.message.MessageHelper;
import com.cc.rangerapp.model.repository.local.ApplicationPreferences;
import com.cc.rangerapp.rock7.ConnectionManager;
import com.cc.rangerapp.rock7.getComms;
import com.cc.rangerapp.sip.SipManager;
import com.cc.rangerapp.util.RealmManager;
import com.cc.rangerapp.util.RealmScopeListener;
import com.cc.rangerapp.util.WidgetUtils;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import uk.vallaren.connect.ConnectComms;

/**
 * Hosts every top-level screen in R.id.fragment_container under the toolbar; the options menu
 * opens them.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Tag of the headless RealmScopeListener fragment; looking it up stops a recreated activity
     * from adding a second one.
     */
    private static final String REALM_SCOPE = "realm_scope";
    /**
     * File the camera is asked to fill; it is kept across recreation in the saved state under
     * "photoPath".
     */
    private String photoPath;
    /**
     * SIP work runs off the main thread, one step after another.
     */
    private final ExecutorService sipExecutor = Executors.newSingleThreadExecutor();
    /**
     * Seconds between the end of one RockSTAR run and the start of the next; RangerApplication
     * also uses it as the retry period of its message routing.
     */
    static final int ROCKSTAR_TASK_PERIOD_SECONDS = 30;
    /**
     * Static, so every MainActivity instance schedules on the same single thread, and a scheduled
     * task outlives the activity that started it.
     */
    private static final ScheduledExecutorService rockstarScheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Each call replaces what the container shows and records the step on the back stack, so Back
     * restores the previous screen.
     */
    public static void putFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Keeps the UI thread's shared Realm open while this screen lives.
        if (getSupportFragmentManager().findFragmentByTag(REALM_SCOPE) == null) {
            // commitNow attaches the listener at once, before the first screen's transaction is
            // queued below.
            getSupportFragmentManager().beginTransaction().add(new RealmScopeListener(), REALM_SCOPE).commitNow();
        }
        // After recreation the fragment manager restores the shown screens itself; adding the
        // first screen again would stack a duplicate.
        if (savedInstanceState == null) {
            putFragment(getSupportFragmentManager(), EcosystemFragment.newInstance(), R.id.fragment_container);
        }
        initializeSip();
    }

    /**
     * True when the camera (and, before Android 10, storage) may be used; otherwise asks for the
     * permissions missing.
     */
    public boolean isReadWritePermissionGranted(int requestCode) {
        List<String> missing = new ArrayList<>();
        List<String> needed = new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) return true;
        // Only the missing permissions are requested, and the answer arrives later through the
        // activity's permission callback, so the caller gets false now and must try again.
        // Example: on Android 9 with the camera granted and storage not, only
        // WRITE_EXTERNAL_STORAGE is requested.
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * Asks the camera for a photo, written to a new file of the app's.
     */
    public void startCameraActivity(int requestCode) {
        // The name carries the current time in milliseconds, so each capture gets a new file in
        // the app's external Pictures directory.
        File photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        // Stored before the camera starts, because onActivityResult reads the photo's path from
        // this field.
        photoPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match the FileProvider declared for the app, or getUriForFile fails;
        // the write grant lets the camera app fill the file through the content URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK posts the current path through EventBus; a cancelled
        // capture posts nothing.
        if (resultCode == RESULT_OK && photoPath != null) {
            EventBus.getDefault().post(new CameraEvent(photoPath));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera can push this activity out of memory; saving the path lets the result still
        // be tied to its file after recreation.
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoPath = savedInstanceState.getString("photoPath");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays null for item ids not listed below, which are left to the superclass.
        Fragment fragment = null;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's Up arrow behaves like Back.
                onBackPressed();
                return true;
            case R.id.menu_observations:
                fragment = EcosystemFragment.newInstance();
                break;
            case R.id.menu_alerts:
                fragment = AlertListFragment.newInstance();
                break;
            case R.id.menu_conversations:
                fragment = ListConversationFragment.newInstance(1);
                break;
            case R.id.menu_ranger_chat:
                fragment = ListRangerConversationFragment.newInstance();
                break;
            case R.id.menu_traffic:
                fragment = TrafficFragment.newInstance();
                break;
            case R.id.menu_iridium:
                fragment = new IridiumConnectFragment();
                break;
            case R.id.menu_subscriptions:
                fragment = new SubscriptionsFragment();
                break;
            case R.id.menu_iridium_settings:
                fragment = new IridiumSettingsFragment();
                break;
            case R.id.menu_rockstar:
                fragment = new RockstarConnectFragment();
                break;
            case R.id.menu_rockstar_settings:
                fragment = new RockstarSettingsFragment();
                break;
        }
        if (fragment == null) return super.onOptionsItemSelected(item);
        // The menu's title stays unless the screen sets its own.
        setToolbarTitle(item.getTitle().toString());
        putFragment(getSupportFragmentManager(), fragment, R.id.fragment_container);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The first screen is on the back stack too, so one entry means only it is shown; popping
        // it would leave the container empty, so the activity closes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so SensaEvents posted while the activity is stopped are
        // not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * A new alert (21) is notified; a location request (34) is answered with this position, as a
     * type 8 message to whoever asked, and notified.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSensaEvent(SensaEvent event) {
        String messageType = event.getValue("messageType");
        if ("21".equals(messageType)) {
            // Long.parseLong throws NumberFormatException unless alertId is a decimal number; the
            // notification text is empty when the alert is not stored.
            WidgetUtils.sendNotification(R.drawable.ic_chat_grey_400_36dp, 21, getString(R.string.new_alert),
                    alertTitle(Long.parseLong(event.getValue("alertId"))), R.string.sensa_channel, this);
        } else if ("34".equals(messageType)) {
            // Requester and position are read now, on the main thread, and captured as finals by
            // the transaction, which runs in the background.
            final String requesterId = event.getValue("userId");
            final double[] location = getLocation();
            RealmManager.getRealm().executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Index 1 (latitude) is passed before index 0 (longitude); without any
                    // position the reply carries 0 and 0.
                    MessageHelper.createMessage(realm, requesterId, Message.class.getCanonicalName(), 8, location[1], location[0]);
                }
            });
            WidgetUtils.sendNotification(R.drawable.ic_chat_grey_400_36dp, 34, getString(R.string.location_request),
                    getString(R.string.location_asked_by, event.getValue("userName")), R.string.sensa_channel, this);
        }
    }

    private String alertTitle(long alertId) {
        // Queried on the main thread's shared Realm; an unknown id yields null.
        MessageAlert alert = RealmManager.getRealm().where(MessageAlert.class).equalTo("id", alertId).findFirst();
        return alert == null ? "" : alert.getTitle();
    }

    /**
     * {longitude, latitude}: the fake location when it is on, otherwise the last known one, and
     * {0, 0} without either.
     */
    public double[] getLocation() {
        ApplicationPreferences preferences = new ApplicationPreferences(this);
        if (preferences.isFakeLocationActivated()) {
            return preferences.getFakeLocation();
        }
        double[] location = {0, 0};
        // Gives up only when both permissions are missing; either one is enough to ask the
        // LocationManager.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return location;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS is preferred and the network provider is only the fallback. Example: GPS has nothing
        // stored and the network's last fix is latitude 1.5, longitude 2.5, giving {2.5, 1.5}.
        Location lastKnown = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastKnown == null) {
            lastKnown = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (lastKnown != null) {
            location = new double[]{lastKnown.getLongitude(), lastKnown.getLatitude()};
        }
        return location;
    }

    /**
     * Starts the SIP engine, and with it SipServiceHelper.
     */
    public void initializeSip() {
        sipExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SipManager.getInstance().engineResume();
            }
        });
    }

    /**
     * Logs in to the Iridium GO with the IMEI stored on the trip; the outcome comes as a
     * SIPConnectionEvent.
     */
    public void startIridiumLogin() {
        // Read on the calling thread because Realm objects cannot be handed to another thread;
        // only the IMEI string goes to the executor, and it is empty without a trip.
        Trip trip = RealmManager.getRealm().where(Trip.class).findFirst();
        final String imei = trip == null ? "" : trip.getIridiumIMEI();
        sipExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SipManager.getInstance().register(CommonConstants.SIP_USERNAME, imei);
            }
        });
    }

    /**
     * Logs out of the Iridium GO and stops the SIP engine.
     */
    public void shutdown() {
        sipExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs after any SIP work queued before it, so the logout follows a pending login.
                SipManager.getInstance().unRegister();
                SipManager.getInstance().engineStop();
            }
        });
    }

    /**
     * Starts the periodic RockSTAR task once: each run enables the connection to the tracker the
     * trip names, through the one ConnectionManager kept in getComms.
     */
    public void runTask(ScheduledFuture<?> taskHandle) {
        // A running task is not scheduled twice; the flag is static in getComms, so this holds
        // across activity instances.
        if (getComms.taskHandleRun) return;
        // The application context is captured so the ConnectionManager, created on the scheduler
        // thread and kept in getComms, does not hold this activity.
        final Context context = getApplicationContext();
        // The first run starts at once; the handle is stored in getComms.taskHandle. A scheduled
        // task stops for good once a run throws, which is why each run catches its exceptions.
        getComms.taskHandle = rockstarScheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getComms.connectionManagerObj == null) {
                        getComms.connectionManagerObj = new ConnectionManager(context);
                    }
                    getComms.connectionManagerObj.enableConnection();
                } catch (Exception e) {
                    // Logged, and the task runs again at its next turn.
                    Timber.e(e, "RockSTAR connection not enabled");
                }
            }
        }, 0, ROCKSTAR_TASK_PERIOD_SECONDS, TimeUnit.SECONDS);
        getComms.taskHandleRun = true;
    }

    /**
     * Stops the periodic RockSTAR task and disconnects the tracker.
     */
    public void cancelTask(ScheduledFuture<?> taskHandle) {
        stopTask(taskHandle);
        // disconnect is called only when flagCommsInit shows the ConnectComms link was set up.
        if (getComms.flagCommsInit) {
            ConnectComms.getConnectComms().disconnect();
        }
    }

    /**
     * Stops the periodic RockSTAR task and clears the tracker's activation, here and on the trip.
     */
    public void cancelTaskDesactivate(ScheduledFuture<?> taskHandle) {
        stopTask(taskHandle);
        if (getComms.flagCommsInit) {
            ConnectComms.getConnectComms().activateCancel();
        }
        // The flag is cleared at once, while the stored trip, when there is one, is updated later
        // in a background transaction.
        getComms.isactivated = false;
        RealmManager.getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Trip trip = realm.where(Trip.class).findFirst();
                if (trip != null) trip.setRock7activated(false);
            }
        });
    }

    private void stopTask(ScheduledFuture<?> taskHandle) {
        if (taskHandle != null) {
            // cancel(false) lets a run already in progress finish and stops the later ones; a null
            // handle only resets the flag.
            taskHandle.cancel(false);
        }
        getComms.taskHandleRun = false;
    }

    public void setToolbarTitle(String title) {
        // Relies on the toolbar set as the action bar in onCreate; before that,
        // getSupportActionBar returns null.
        getSupportActionBar().setTitle(title);
    }

    public void displayBackButtonOnToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void hideBackButtonOnToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
    }
}
