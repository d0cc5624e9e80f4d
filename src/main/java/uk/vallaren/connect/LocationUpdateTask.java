/*
 * A Runnable that hands a device-reported Location to the response delegate.
 */
package uk.vallaren.connect;

import android.location.Location;

/**
 * Tells the response delegate the position the device reported.
 */
class LocationUpdateTask implements Runnable {
    final ConnectComms comms;
    final Location location;

    LocationUpdateTask(ConnectComms comms, Location location) {
        this.comms = comms;
        this.location = location;
    }

    @Override
    public void run() {
        if (comms.responseDelegate != null && comms.responseDelegate.get() != null) {
            // The Location object passed is the one captured at construction.
            comms.responseDelegate.get().locationUpdated(location);
        }
    }
}
