package uk.vallaren.connect;

/**
 * Sends one payload to the connected device, or reports not-connected when the link is down or
 * locked.
 */
class SendDataTask implements Runnable {
    final ConnectComms conec;
    final byte[] data;
    final String deviceID;

    SendDataTask(ConnectComms connectComms, byte[] _data, String _deviceID) {
        this.conec = connectComms;
        this.data = _data;
        this.deviceID = _deviceID;
    }

    public void run() {
        if (this.conec.isConnected() && !this.conec.isLocked()) {
            // short payloads go out as a single command, longer ones through the file transfer delegate
            if (this.data.length < ConnectComms.MAX_INLINE_DATA_LENGTH) {
                this.conec.sendCommand(new SendFileSegmentCommand(this.conec.deviceMac, this.conec.applicationId, this.data, this.deviceID));
            } else if (this.conec.fileTransferDelegate != null && this.conec.fileTransferDelegate.get() != null) {
                // A payload of exactly MAX_INLINE_DATA_LENGTH bytes or more takes this path. With
                // no live delegate it is not sent and nothing is reported.
                ConnectComms.mainHandler.post(new SendDataPost(this));
            }
        } else {
            this.conec.notifyNotConnected();
        }
    }
}
