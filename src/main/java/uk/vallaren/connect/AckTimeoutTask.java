package uk.vallaren.connect;

import android.util.Log;

/**
 * Runs when the device has not answered in time: sends what is still queued again.
 */
class AckTimeoutTask implements Runnable {
    final ConnectComms comms;

    AckTimeoutTask(ConnectComms comms) {
        this.comms = comms;
    }

    @Override
    public void run() {
        if (comms.transferQueue != null && comms.transferQueue.size() != 0) {
            Log.w("CONNECT", "Ack timeout, resending");
            comms.transferQueue.busy = false;
            comms.pumpTransferQueue();
        }
    }
}
