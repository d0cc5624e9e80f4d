/*
 * Sends one payload to a device ID over the shared connection, but only while it is connected and
 * not locked. A payload shorter than MAX_INLINE_DATA_LENGTH goes out as a single
 * SendFileSegmentCommand. A longer one is posted to the main handler as a SendDataPost when a file
 * transfer delegate is reachable.
 */
package uk.vallaren.connect;

class SendDataTask implements Runnable {
    final ConnectComms comms;
    final byte[] data;
    final String deviceID;

    SendDataTask(ConnectComms comms, byte[] _data, String _deviceID) {
        this.comms = comms;
        this.data = _data;
        this.deviceID = _deviceID;
    }

    public void run() {
        if (this.comms.isConnected() && !this.comms.isLocked()) {
            // short payloads go out as a single command, longer ones through the file transfer delegate
            if (this.data.length < ConnectComms.MAX_INLINE_DATA_LENGTH) {
                this.comms.sendCommand(new SendFileSegmentCommand(this.comms.deviceMac, this.comms.applicationId, this.data, this.deviceID));
            } else if (this.comms.fileTransferDelegate != null && this.comms.fileTransferDelegate.get() != null) {
                ConnectComms.mainHandler.post(new SendDataPost(this));
            }
        } else {
            // Both a missing connection and a locked one end up here.
            this.comms.notifyNotConnected();
        }
    }
}
