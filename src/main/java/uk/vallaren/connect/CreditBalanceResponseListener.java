package uk.vallaren.connect;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the balance from the credit service's answer.
 */
class CreditBalanceResponseListener implements Response.Listener {
    final ConnectComms comms;

    CreditBalanceResponseListener(ConnectComms c) {
        comms = c;
    }

    @Override
    public void onResponse(Object o) {
        try {
            comms.setCreditBalance(((JSONObject) o).getInt("creditBalance"));
        } catch (JSONException e) {
            Log.e("CONNECT", "Credit answer without a balance: " + o);
        }
    }
}
