/*
 * Logs the result of a descriptor write and then lets the characteristic requester take its next
 * step whatever the status, so setup continues even after a failed write.
 */
package uk.vallaren.connect;

import android.util.Log;

class DescriptorWriteTask implements Runnable {
    final GattCallback owner;
    final int status;

    DescriptorWriteTask(GattCallback owner, int status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public void run() {
        int descriptorStatus = status;
        Log.d("CONNECT", "onDescriptorWrite " + descriptorStatus);
        if (owner.comms.characteristicRequester != null) {
            owner.comms.characteristicRequester.processNext();
        }
    }
}
