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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts every top-level screen in R.id.fragment_container under the toolbar; the options menu
 * opens them.
 */
public class MainActivity extends AppCompatActivity {

    private static final String REALM_SCOPE = "realm_scope";
    private String photoPath;
    /**
     * SIP work runs off the main thread, one step after another.
     */
    private final ExecutorService sipExecutor = Executors.newSingleThreadExecutor();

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
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Keeps the UI thread's shared Realm open while this screen lives.
        if (getSupportFragmentManager().findFragmentByTag(REALM_SCOPE) == null) {
            getSupportFragmentManager().beginTransaction().add(new RealmScopeListener(), REALM_SCOPE).commitNow();
        }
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
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * Asks the camera for a photo, written to a new file of the app's.
     */
    public void startCameraActivity(int requestCode) {
        File photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        photoPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && photoPath != null) {
            EventBus.getDefault().post(new CameraEvent(photoPath));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
        Fragment fragment = null;
        switch (item.getItemId()) {
            case android.R.id.home:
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
            case R.id.menu_rockstar_settings:
                fragment = new RockstarSettingsFragment();
                break;
        }
        if (fragment == null) return super.onOptionsItemSelected(item);
        putFragment(getSupportFragmentManager(), fragment, R.id.fragment_container);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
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
            WidgetUtils.sendNotification(R.drawable.ic_chat_grey_400_36dp, 21, getString(R.string.new_alert),
                    alertTitle(Long.parseLong(event.getValue("alertId"))), R.string.sensa_channel, this);
        } else if ("34".equals(messageType)) {
            final String requesterId = event.getValue("userId");
            final double[] location = getLocation();
            RealmManager.getRealm().executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    MessageHelper.createMessage(realm, requesterId, Message.class.getCanonicalName(), 8, location[1], location[0]);
                }
            });
            WidgetUtils.sendNotification(R.drawable.ic_chat_grey_400_36dp, 34, getString(R.string.location_request),
                    getString(R.string.location_asked_by, event.getValue("userName")), R.string.sensa_channel, this);
        }
    }

    private String alertTitle(long alertId) {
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
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return location;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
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
                SipManager.getInstance().unRegister();
                SipManager.getInstance().engineStop();
            }
        });
    }

    public void setToolbarTitle(String title) {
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
