/*
 * Turns ETP's login and trip calls into RxJava Singles that emit the parsed JSON body. Each method
 * builds a fresh Retrofit Call and wraps it in body, which runs it only on subscribe.
 */
package com.cc.rangerapp.model.repository.remote;

import com.cc.rangerapp.model.repository.RemoteRepository;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import retrofit2.Call;
import retrofit2.Response;

public class SensaRepository implements RemoteRepository {

    @Override
    public Single<JsonNode> login(String email, String password) {
        return body(SensaAPI.getInstance().getApiService().login(email, password));
    }

    @Override
    public Single<JsonNode> getTripJson(String travellerId, String tripId) {
        return body(SensaAPI.getInstance().getApiService().getTrip(travellerId, tripId));
    }

    /**
     * Runs the call when subscribed; an answer other than 2xx with a body is an error.
     */
    private static Single<JsonNode> body(final Call<JsonNode> call) {
        return Single.fromCallable(new Callable<JsonNode>() {
            @Override
            public JsonNode call() throws Exception {
                // execute blocks until the answer arrives, so subscribe on a background scheduler;
                // a network failure throws here and reaches onError.
                Response<JsonNode> response = call.execute();
                if (!response.isSuccessful() || response.body() == null) {
                    // E.g. a 404 fails with "Server answered 404", and a 204, which has no body,
                    // fails the same way.
                    throw new IOException("Server answered " + response.code());
                }
                return response.body();
            }
        });
    }
}
