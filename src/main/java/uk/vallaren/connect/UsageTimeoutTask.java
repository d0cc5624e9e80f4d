/*
 * Handles a usage timeout: if transfers are still queued, it logs them and reschedules the
 * acknowledgement timeout; otherwise it disconnects.
 */
package uk.vallaren.connect;

import android.util.Log;

class UsageTimeoutTask implements Runnable {
    final ConnectComms comms;

    UsageTimeoutTask(ConnectComms comms) {
        this.comms = comms;
    }

    @Override
    public void run() {
        // A null transfer queue counts as empty, so it leads to a disconnect.
        if (comms.transferQueue != null && comms.transferQueue.size() != 0) {
            //we've got messages!
            Log.w("CONNECT", "Usage Timeout Skip - Queue not empty?" + comms.transferQueue.size());
            Log.e("CONNECT", comms.transferQueue.dump());
            comms.scheduleAckTimeout(true);
        } else {
            Log.w("CONNECT", "Usage Timeout!");
            comms.disconnect();
        }
    }
}
