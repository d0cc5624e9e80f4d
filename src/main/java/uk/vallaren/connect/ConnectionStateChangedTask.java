package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7ConnectionState;

/**
 * Tells the response delegate that the link changed state.
 */
class ConnectionStateChangedTask implements Runnable {
    final ConnectComms comms;
    final R7ConnectionState newState;
    final R7ConnectionState previousState;

    ConnectionStateChangedTask(ConnectComms c, R7ConnectionState newState1, R7ConnectionState previousState1) {
        comms = c;
        newState = newState1;
        previousState = previousState1;
    }

    @Override
    public void run() {
        if (comms.responseDelegate != null && comms.responseDelegate.get() != null) {
            comms.responseDelegate.get().deviceStateChanged(newState, previousState);
        }
    }
}
