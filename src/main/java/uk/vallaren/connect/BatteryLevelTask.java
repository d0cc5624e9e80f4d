/*
 * A Runnable holding a battery level, which it reports to the response delegate together with a
 * timestamp.
 */
package uk.vallaren.connect;

import java.util.Date;

/**
 * Tells the response delegate the device's battery level.
 */
class BatteryLevelTask implements Runnable {
    final ConnectComms comms;
    final int level;

    BatteryLevelTask(ConnectComms comms, int level) {
        this.comms = comms;
        this.level = level;
    }

    @Override
    public void run() {
        if (comms.responseDelegate != null && comms.responseDelegate.get() != null) {
            // The Date is taken when the task runs, not when the level arrived.
            comms.responseDelegate.get().deviceBatteryUpdated(level, new Date());
        }
    }
}
