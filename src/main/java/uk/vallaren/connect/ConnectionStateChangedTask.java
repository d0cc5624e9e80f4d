/*
 * A Runnable carrying a connection-state transition to the response delegate. Both ends are fixed
 * when it is built.
 */
package uk.vallaren.connect;

import uk.vallaren.connect.enums.R7ConnectionState;

/**
 * Tells the response delegate that the link changed state.
 */
class ConnectionStateChangedTask implements Runnable {
    final ConnectComms comms;
    final R7ConnectionState newState;
    final R7ConnectionState previousState;

    /**
     * Capturing both states here means the delegate sees this exact transition, even if the state
     * changes again before the task runs.
     */
    ConnectionStateChangedTask(ConnectComms comms, R7ConnectionState newState, R7ConnectionState previousState) {
        this.comms = comms;
        this.newState = newState;
        this.previousState = previousState;
    }

    @Override
    public void run() {
        if (comms.responseDelegate != null && comms.responseDelegate.get() != null) {
            comms.responseDelegate.get().deviceStateChanged(newState, previousState);
        }
    }
}
