package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7CommandActionRequestType;

/**
 * Tells the response delegate that the device answered an action request.
 */
class ActionRequestResponseTask implements Runnable {
    final ConnectComms comms;
    final R7CommandActionRequestType requestType;

    ActionRequestResponseTask(ConnectComms c, R7CommandActionRequestType requestType1) {
        comms = c;
        requestType = requestType1;
    }

    @Override
    public void run() {
        if (comms.responseDelegate != null && comms.responseDelegate.get() != null) {
            comms.responseDelegate.get().deviceCommandReceived(requestType);
        }
    }
}
