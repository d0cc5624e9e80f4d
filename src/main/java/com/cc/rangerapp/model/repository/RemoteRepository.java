package com.cc.rangerapp.model.repository;

import com.fasterxml.jackson.databind.JsonNode;

import io.reactivex.Single;

/**
 * The park platform as the screens read it.
 */
public interface RemoteRepository {

    /**
     * The reply that TripListJsonParser reads.
     */
    Single<JsonNode> login(String email, String password);

    /**
     * The trip that TripParser reads; fails when the server does not answer with it.
     */
    Single<JsonNode> getTripJson(String travellerId, String tripId);
}
