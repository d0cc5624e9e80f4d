package uk.vallaren.connect;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Hands an activation request's failure to the activation delegate on the main handler.
 */
class ActivationErrorListener implements Response.ErrorListener {
    final ConnectComms comms;

    ActivationErrorListener(ConnectComms comms) {
        this.comms = comms;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (comms.activationDelegate != null && comms.activationDelegate.get() != null) {
            ConnectComms.mainHandler.post(new ActivationFailureTask(this, volleyError));
        }
    }
}
