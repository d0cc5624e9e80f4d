/*
 * A Runnable that carries an action request type until it runs, then hands it to the response
 * delegate if one is still set.
 */
package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7CommandActionRequestType;

/**
 * Tells the response delegate that the device answered an action request.
 */
class ActionRequestResponseTask implements Runnable {
    final ConnectComms comms;
    final R7CommandActionRequestType requestType;

    ActionRequestResponseTask(ConnectComms comms, R7CommandActionRequestType requestType) {
        this.comms = comms;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        // The delegate reference can be empty, so the object behind it is checked before use.
        if (comms.responseDelegate != null && comms.responseDelegate.get() != null) {
            comms.responseDelegate.get().deviceCommandReceived(requestType);
        }
    }
}
