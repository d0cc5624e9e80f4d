/*
 * Tells the activation delegate that an activation request failed, choosing the error kind from
 * the Volley error it carries; it is posted as a Runnable to a handler.
 */
package uk.vallaren.connect;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;

import uk.vallaren.connect.enums.R7ActivationError;
import uk.vallaren.connect.protocol.R7DeviceActivationDelegate;

class ActivationFailureTask implements Runnable {
    final ActivationErrorListener owner;
    final VolleyError volleyError;

    ActivationFailureTask(ActivationErrorListener owner, VolleyError volleyError) {
        this.owner = owner;
        this.volleyError = volleyError;
    }

    @Override
    public void run() {
        R7DeviceActivationDelegate delegate;
        R7ActivationError error;
        // An AuthFailureError maps to the authentication error; any other error, including a null
        // one, maps to the communication error.
        if (volleyError instanceof AuthFailureError) {
            delegate = owner.comms.activationDelegate.get();
            error = R7ActivationError.R7ActivationErrorAuthentication;
        } else {
            delegate = owner.comms.activationDelegate.get();
            error = R7ActivationError.R7ActivationErrorCommunication;
        }
        delegate.activationFailed(error);
    }
}
