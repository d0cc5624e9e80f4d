package uk.vallaren.connect;

import android.location.Location;

/**
 * Tells the response delegate the position the device reported.
 */
class LocationUpdateTask implements Runnable {
    final ConnectComms comms;
    final Location location;

    LocationUpdateTask(ConnectComms c, Location location1) {
        comms = c;
        location = location1;
    }

    @Override
    public void run() {
        if (comms.responseDelegate != null && comms.responseDelegate.get() != null) {
            comms.responseDelegate.get().locationUpdated(location);
        }
    }
}
