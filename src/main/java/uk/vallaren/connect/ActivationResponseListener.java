/*
 * Handles the JSON body of an activation response. A reply with a public key marks the device
 * activated, stores the key, the contact name and any credit balance on the communications object,
 * then posts a success task to the main handler. A reply without a key posts an unsuccessful task,
 * and a parse failure posts a parse-error task.
 */
package uk.vallaren.connect;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import uk.vallaren.connect.enums.R7ActivationState;

class ActivationResponseListener implements Response.Listener<JSONObject> {
    final ConnectComms comms;

    ActivationResponseListener(ConnectComms comms) {
        this.comms = comms;
    }

    @Override
    public void onResponse(final JSONObject response) {
        handleResponse(response);
    }

    public void handleResponse(JSONObject jsonObject) {
        Log.i("CONNECT", jsonObject.toString());
        try {
            // Only the presence of "publicKey" decides success; the optional name fields stay null
            // when absent.
            if (jsonObject.has("publicKey")) {
                String previousDeviceName = null;
                String contactName = null;
                if (jsonObject.has("previousDeviceName")) {
                    previousDeviceName = jsonObject.getString("previousDeviceName");
                }

                if (jsonObject.has("contactName")) {
                    contactName = jsonObject.getString("contactName");
                }
                String publicKey = jsonObject.getString("publicKey");
                // The state is saved before any task is posted, so it is stored even when no
                // delegate is registered.
                comms.saveActivationState(R7ActivationState.R7ActivationStateActivated, publicKey, contactName);
                if (jsonObject.has("creditBalance")) {
                    int creditBalance = jsonObject.getInt("creditBalance");
                    comms.setCreditBalance(creditBalance);
                }
                // Each outcome is posted only when a delegate reference exists and still returns a
                // delegate; otherwise it is dropped without notice.
                if (comms.activationDelegate != null && comms.activationDelegate.get() != null) {
                    ConnectComms.mainHandler.post(new ActivationSuccessTask(this, previousDeviceName, contactName));
                }
            } else {
                if (comms.activationDelegate != null && comms.activationDelegate.get() != null) {
                    ConnectComms.mainHandler.post(new ActivationUnsuccessfulTask(this));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (comms.activationDelegate != null && comms.activationDelegate.get() != null) {
                ConnectComms.mainHandler.post(new ActivationParseErrorTask(this));
            }
        }
    }
}
