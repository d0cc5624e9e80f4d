/*
 * Reads and writes the fake-location switch and coordinates in a private SharedPreferences file
 * named application_preferences. Each coordinate is stored as the raw bits of its double in a
 * long, because SharedPreferences has no double type, and is read back bit for bit.
 */
package com.cc.rangerapp.model.repository.local;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, kept in SharedPreferences: whether the fake location is on, and where
 * it is ({longitude, latitude}).
 */
public class ApplicationPreferences {

    private static final String FAKE_LOCATION_ON = "fake_location_on";
    private static final String FAKE_LONGITUDE = "fake_longitude";
    private static final String FAKE_LATITUDE = "fake_latitude";

    private final SharedPreferences preferences;

    public ApplicationPreferences(Context context) {
        preferences = context.getSharedPreferences("application_preferences", Context.MODE_PRIVATE);
    }

    public boolean isFakeLocationActivated() {
        // False until setFakeLocation(boolean) has stored a value.
        return preferences.getBoolean(FAKE_LOCATION_ON, false);
    }

    public void setFakeLocation(boolean on) {
        preferences.edit().putBoolean(FAKE_LOCATION_ON, on).apply();
    }

    public double[] getFakeLocation() {
        // Unset keys read as 0 bits, which is 0.0, so with no stored location this returns {0.0,
        // 0.0}.
        return new double[]{
                Double.longBitsToDouble(preferences.getLong(FAKE_LONGITUDE, 0)),
                Double.longBitsToDouble(preferences.getLong(FAKE_LATITUDE, 0))};
    }

    public void setFakeLocation(double longitude, double latitude) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getFakeLocation already sees them.
        preferences.edit()
                .putLong(FAKE_LONGITUDE, Double.doubleToRawLongBits(longitude))
                .putLong(FAKE_LATITUDE, Double.doubleToRawLongBits(latitude))
                .apply();
    }
}
