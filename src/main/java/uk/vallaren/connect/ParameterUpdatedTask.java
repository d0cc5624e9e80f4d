/*
 * Hands one DeviceParameter, fixed at construction, to the response delegate when run; nothing
 * happens if no delegate is set.
 */
package uk.vallaren.connect;

import uk.vallaren.connect.device.DeviceParameter;

/**
 * Tells the response delegate that a device parameter changed.
 */
class ParameterUpdatedTask implements Runnable {
    final ConnectComms comms;
    final DeviceParameter parameter;

    ParameterUpdatedTask(ConnectComms comms, DeviceParameter parameter) {
        this.comms = comms;
        this.parameter = parameter;
    }

    @Override
    public void run() {
        // The field and what get() returns are both checked, so a cleared delegate drops the
        // update without error.
        if (comms.responseDelegate != null && comms.responseDelegate.get() != null) {
            comms.responseDelegate.get().deviceParameterUpdated(parameter);
        }
    }
}
