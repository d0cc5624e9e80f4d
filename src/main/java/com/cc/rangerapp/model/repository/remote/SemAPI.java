/*
 * Builds one shared Retrofit client for the SEM address and hands out its ApiService. Relative
 * paths resolve against InstanceUrl.SEM_URL, so "messages" posts to SEM_URL + "messages".
 */
package com.cc.rangerapp.model.repository.remote;

import com.cc.rangerapp.messageformat.TokenMessage;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The message server (SEM): takes a message as a MessagePack string, and tokens as JSON.
 */
public class SemAPI {

    private static SemAPI instance;
    private final ApiService apiService;

    public interface ApiService {

        /**
         * A RequestBody is sent as given, with its own content type, without going through the
         * Jackson converter.
         */
        @POST("messages")
        Call<ResponseBody> sendCompressedMessageToSEM(@Body RequestBody body);

        /**
         * The Jackson converter writes TokenMessage as the JSON body.
         */
        @POST("tokens")
        Call<ResponseBody> sendToken(@Body TokenMessage message);
    }

    private SemAPI() {
        apiService = new Retrofit.Builder()
                .baseUrl(InstanceUrl.SEM_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * synchronized so that threads calling it at the same time still share one instance.
     */
    public static synchronized SemAPI getInstance() {
        if (instance == null) instance = new SemAPI();
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
