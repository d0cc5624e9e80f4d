/*
 * A Volley JSON listener that reads the integer creditBalance from the service reply and stores it
 * on comms.
 */
package uk.vallaren.connect;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the balance from the credit service's answer.
 */
class CreditBalanceResponseListener implements Response.Listener<JSONObject> {
    final ConnectComms comms;

    CreditBalanceResponseListener(ConnectComms comms) {
        this.comms = comms;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            comms.setCreditBalance(response.getInt("creditBalance"));
        } catch (JSONException e) {
            Log.e("CONNECT", "Credit answer without a balance: " + response);
        }
    }
}
