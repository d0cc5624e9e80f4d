package com.cc.rangerapp.rock7;

import android.util.Log;

import com.cc.rangerapp.messageformat.Rock7Params;
import com.cc.rangerapp.messageformat.TokenMessage;
import com.cc.rangerapp.model.repository.remote.SemAPI;
import com.cc.rangerapp.model.repository.remote.SensaAPI;
import com.fasterxml.jackson.databind.JsonNode;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The park platform's Rock7 calls. Each runs in the background; the answer is logged, and the
 * contact fills getComms' Rock7 user and password.
 */
public class Rock7API {

    private static final String TAG = Rock7API.class.getSimpleName();

    /**
     * Fetches the Rock7 account that the park keeps for this app key.
     */
    public static void getContactfromRock7(String appKey) {
        SensaAPI.getInstance().getApiService().getRock7Contact(appKey).enqueue(new Callback<JsonNode>() {
            @Override
            public void onResponse(Call<JsonNode> call, Response<JsonNode> response) {
                if (response.isSuccessful() && response.body() != null) {
                    getComms.rock7user = response.body().get("user").asText();
                    getComms.rock7pwd = response.body().get("password").asText();
                } else {
                    Log.i(TAG, "No Rock7 contact: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<JsonNode> call, Throwable t) {
                Log.e(TAG, "Rock7 contact not fetched", t);
            }
        });
    }

    /**
     * Reports the traveller's satellite token, account and tracker to ETP.
     */
    public static void sendSatTokenParamsToEtp(String travellerId, String token, String satUser, String satPwd,
                                               String satTrackerName, String satActivation) {
        Rock7Params params = Rock7Params.create(Integer.parseInt(travellerId), token, satUser, satPwd, satTrackerName, satActivation);
        SensaAPI.getInstance().getApiService().sendSatTokenParams(params).enqueue(logged("Sat token params"));
    }

    /**
     * Registers a token of a sort ("SAT" for the RockSTAR, "IRID" for the Iridium GO) with SEM.
     */
    public static void sendSortTokenToSEM(String name, String token, String sort) {
        TokenMessage message = TokenMessage.create(name, token, sort, "json");
        SemAPI.getInstance().getApiService().sendToken(message).enqueue(logged("Sort token"));
    }

    private static Callback<ResponseBody> logged(final String what) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.i(TAG, what + " sent: " + response.code());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, what + " not sent", t);
            }
        };
    }
}
