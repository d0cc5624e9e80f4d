/*
 * Builds one shared Retrofit client on InstanceUrl.ETP_URL with a Jackson converter and hands out
 * its ApiService. Calls with a fixed path resolve against ETP_URL. The @Url calls take their
 * address from the caller, and an absolute address replaces the base, so other hosts or paths such
 * as EPP_URL can be reached. JSON answers arrive as Jackson JsonNode trees for the caller to read.
 */
package com.cc.rangerapp.model.repository.remote;

import com.cc.rangerapp.messageformat.Rock7Params;
import com.fasterxml.jackson.databind.JsonNode;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The travellers' platform (ETP) and the parks' (EPP), reached with Retrofit.
 */
public class SensaAPI {

    private static SensaAPI instance;
    private final ApiService apiService;

    public interface ApiService {

        /**
         * Sends email and password as form fields, not as JSON.
         */
        @FormUrlEncoded
        @POST("login")
        Call<JsonNode> login(@Field("email") String email, @Field("password") String password);

        /**
         * Retrofit URL-encodes both ids into the path.
         */
        @GET("travellers/{travellerId}/trips/{tripId}")
        Call<JsonNode> getTrip(@Path("travellerId") String travellerId, @Path("tripId") String tripId);

        @GET
        Call<JsonNode> getMetadata(@Url String url);

        /**
         * Returns the raw bytes, not parsed as JSON.
         */
        @GET
        Call<ResponseBody> getFile(@Url String url);

        @GET("rock7/contact")
        Call<JsonNode> getRock7Contact(@Query("appKey") String appKey);

        @POST("rock7/token")
        Call<ResponseBody> sendSatTokenParams(@Body Rock7Params params);

        /**
         * The file part and five text parts go in one multipart body; each RequestBody keeps its
         * own content type.
         */
        @Multipart
        @POST
        Call<ResponseBody> uploadImage(@Url String url, @Part MultipartBody.Part file, @Part("sid") RequestBody sid,
                                       @Part("mid") RequestBody mid, @Part("filename") RequestBody filename,
                                       @Part("eid") RequestBody eid, @Part("fwd") RequestBody fwd);
    }

    private SensaAPI() {
        apiService = new Retrofit.Builder()
                .baseUrl(InstanceUrl.ETP_URL)
                .addConverterFactory(JacksonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Lazily created under the class lock, so every caller shares one client.
     */
    public static synchronized SensaAPI getInstance() {
        if (instance == null) instance = new SensaAPI();
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
