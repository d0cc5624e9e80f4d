package com.cc.rangerapp.model.repository.remote;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The message server (SEM): takes a message as a MessagePack string.
 */
public class SemAPI {

    private static SemAPI instance;
    private final ApiService apiService;

    public interface ApiService {

        @POST("messages")
        Call<ResponseBody> sendCompressedMessageToSEM(@Body RequestBody body);
    }

    private SemAPI() {
        apiService = new Retrofit.Builder()
                .baseUrl(InstanceUrl.SEM_URL)
                .build()
                .create(ApiService.class);
    }

    public static synchronized SemAPI getInstance() {
        if (instance == null) instance = new SemAPI();
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
