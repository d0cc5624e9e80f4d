/*
 * Rebuilds the stored TrafficAlert records in the background. For every Park in Realm it fetches
 * that park's traffic feed and inserts one alert for each feature whose type_id matches the park's
 * traffic metadata. The delete and all inserts share one Realm transaction, which is committed at
 * the end or cancelled on a RuntimeException so the earlier alerts stay. The refresh icon is
 * hidden before the work starts and shown again when it ends.
 */
package com.cc.rangerapp.finfo;

import android.os.AsyncTask;
import android.view.View;

import com.cc.rangerapp.model.Park;
import com.cc.rangerapp.model.ParkMetadata;
import com.cc.rangerapp.model.TrafficAlert;
import com.cc.rangerapp.model.message.Message;
import com.cc.rangerapp.model.repository.remote.InstanceUrl;
import com.cc.rangerapp.model.repository.remote.SensaAPI;
import com.fasterxml.jackson.databind.JsonNode;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class RefreshTrafficTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * The view is held only weakly, so a closed screen can still be garbage collected;
     * onPostExecute checks for null before using it.
     */
    WeakReference<View> trafficRefreshIcon;


    RefreshTrafficTask(View trafficRefreshIcon) {
        this.trafficRefreshIcon = new WeakReference<>(trafficRefreshIcon);
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        // The Realm instance is opened on the worker thread and closed there. doInBackground
        // always returns null, so onPostExecute receives null.
        Realm realm = Realm.getDefaultInstance();

        // Deleting inside the same transaction as the inserts means a cancel restores the old
        // alerts, and readers never see the empty table between the two steps.
        realm.beginTransaction();
        realm.delete(TrafficAlert.class);

        RealmResults<Park> realmResults = realm.where(Park.class).findAll();

        try {
            for (Park park : realmResults) {
                insertTraffic(realm, park.getParkIdEpp());
            }

            realm.commitTransaction();
        } catch (RuntimeException e) {
            // A feed that can't be read keeps the old alerts and releases the write.
            e.printStackTrace();
            realm.cancelTransaction();
        }
        realm.close();

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        trafficRefreshIcon.get().setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        View icon = trafficRefreshIcon.get();
        if (icon != null) {
            icon.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fetches one park's feed synchronously (for park 12, EPP_URL + "12/traffic-info"). An
     * IOException or an empty body skips the park, which is then left with no alerts because they
     * were already deleted.
     */
    private void insertTraffic(Realm realmInstance, int parkId) {

        String url = InstanceUrl.EPP_URL + parkId + "/traffic-info";
        JsonNode response = null;
        try {
            response = SensaAPI.getInstance().getApiService().getMetadata(url).execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (response == null) {
            return;
        }

        // If "features" is absent, allTraffic is null and size() throws. That RuntimeException
        // reaches doInBackground and cancels the whole refresh.
        JsonNode allTraffic = response.get("features");

        for (int i = 0; i < allTraffic.size(); i++) {

            JsonNode trafficObject = allTraffic.get(i);
            JsonNode trafficGeo = trafficObject.get("geometry");
            JsonNode trafficProperties = trafficObject.get("properties");

            // Metadata type 7 holds the traffic alert types
            ParkMetadata trafficType = realmInstance.where(ParkMetadata.class)
                    .equalTo("parkId", parkId)
                    .equalTo("type", 7)
                    .equalTo("id", trafficProperties.get("type_id").asLong())
                    .findFirst();

            if (trafficType != null) {

                TrafficAlert alert = realmInstance.createObject(TrafficAlert.class);
                // The id is assigned from Message.getNextId while the write transaction is still
                // open.
                alert.setAutoIncrementId(Message.getNextId(realmInstance, TrafficAlert.class));

                // Point coordinates are ordered longitude then latitude, so [-3.7, 40.4] gives
                // latitude 40.4 and longitude -3.7. Other geometry types leave both unset.
                if (trafficGeo.get("type").asText().equals("Point")) {

                    JsonNode geoCoordinates = trafficGeo.get("coordinates");
                    alert.setLatitude(geoCoordinates.get(1).asDouble());
                    alert.setLongitude(geoCoordinates.get(0).asDouble());

                }
                alert.setTrafficItem(trafficType);
            }

        }
    }
}
