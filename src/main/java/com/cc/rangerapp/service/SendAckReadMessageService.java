/*
 * Runs as a started service that turns each acknowledgment request from SaveMessageReceivedNew
 * into a stored MessageAck and hands it to Router. onStartCommand lazily creates the
 * LocationManager, then sendAckReadMessage reads the intent extras, creates the acknowledgment in
 * an asynchronous Realm transaction stamped with the last known position, and routes it once that
 * transaction succeeds. Each request stops the service with its own start id, either after routing
 * or at once when no Park is stored.
 */
package com.cc.rangerapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.cc.rangerapp.model.Park;
import com.cc.rangerapp.model.message.MessageAck;
import com.cc.rangerapp.model.message.MessageHelper;
import com.cc.rangerapp.network.RouteMessage;
import com.cc.rangerapp.network.Router;

import io.realm.Realm;

public class SendAckReadMessageService extends Service {

    private static final String TAG = SendAckReadMessageService.class.getSimpleName();
    LocationManager mLocationManager;

    public SendAckReadMessageService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // With START_STICKY the system may restart the service with a null intent; such calls do
        // nothing.
        if (intent != null) {
            initializeLocationManager();
            sendAckReadMessage(intent, startId);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Creates an acknowledgment for the message referenced by the intent and routes it.
     */
    public void sendAckReadMessage(final Intent intent, final int startId) {

        // Missing extras default to ref -1 and type 5.
        final long ref = intent.getLongExtra("ref", -1);
        final int mty = intent.getIntExtra("mty", 5);
        final String eid = intent.getStringExtra("eid");
        intent.getBooleanExtra("shouldBeSaved", false);

        final Realm realm = Realm.getDefaultInstance();
        // Each start request keeps its own id: another may be created before this one is routed.
        final String[] messageId = new String[1];
        // Any stored Park counts as a downloaded trip here.
        boolean tripDownloaded = realm.where(Park.class).count() > 0;
        if (tripDownloaded) {
            // The body runs on a background Realm passed in as its parameter, which shadows the
            // outer one; the outer instance stays open until onSuccess closes it.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    double[] lastLocation = getLastLocation();
                    MessageAck messageAck = MessageHelper.createAcknowledgment(realm, eid,
                            lastLocation[1], lastLocation[0], ref, mty);
                    // A one-element array lets the body hand the id to the callback, since
                    // anonymous classes may only capture effectively final locals.
                    messageId[0] = messageAck.getMessage().getId();
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    // Routing waits for success so the acknowledgment with this id is already
                    // committed.
                    RouteMessage routeMessage = new RouteMessage(mty, messageId[0]);
                    Router.getInstance().withContext(SendAckReadMessageService.this).addMessage(routeMessage);
                    realm.close();
                    // stopSelf with a start id only stops the service if no newer start request
                    // has arrived, so pending acknowledgments keep running.
                    SendAckReadMessageService.this.stopSelf(startId);
                }
            });
        } else {
            realm.close();
            SendAckReadMessageService.this.stopSelf(startId);
        }
    }

    /**
     * Returns {longitude, latitude}, trying GPS before network; {0, 0} comes back when neither
     * location permission is granted or no provider has a fix. The caller passes index 1 then
     * index 0, latitude before longitude.
     */
    public double[] getLastLocation() {

        double[] location = {0, 0};
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return location;
        }
        Location lastKnowLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastKnowLocation == null) {
            lastKnowLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (lastKnowLocation != null) {
            location = new double[]{lastKnowLocation.getLongitude(), lastKnowLocation.getLatitude()};
        }
        return location;
    }

    /**
     * Creates the manager once per service instance and logs the providers and whether GPS and
     * network are enabled.
     */
    private void initializeLocationManager() {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            Log.e(TAG, mLocationManager.getAllProviders().toString());
            Log.e(TAG, "GPS Enabled : " + mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
            Log.e(TAG, "Network Enabled : " + mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        }
    }
}
