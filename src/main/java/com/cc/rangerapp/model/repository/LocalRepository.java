/*
 * Declares the reads the app makes from its local store, plus two writes: setting the user's SEM
 * id and closing the store. Lists come as live RealmResults; single objects come as Flowables that
 * emit only while a match exists.
 */
package com.cc.rangerapp.model.repository;

import com.cc.rangerapp.model.ParkMetadata;
import com.cc.rangerapp.model.ParkRequest;
import com.cc.rangerapp.model.Specie;
import com.cc.rangerapp.model.UserInfo;
import com.cc.rangerapp.model.message.Conversation;
import com.cc.rangerapp.model.message.Member;
import com.cc.rangerapp.model.message.MessageAlert;
import com.cc.rangerapp.model.message.MessageObservation;

import io.reactivex.Flowable;
import io.realm.RealmResults;

/**
 * The local store as the view models read it: each Flowable emits again when the store changes.
 */
public interface LocalRepository {

    Flowable<UserInfo> getUserInfo();

    void updateUserSemID(String semId);

    Flowable<RealmResults<Conversation>> getConversationsByType(int conversationType);

    Flowable<Conversation> getConversationById(String conversationId);

    Flowable<RealmResults<Member>> getRangers();

    Flowable<RealmResults<MessageAlert>> getAllOpenAlerts();

    Flowable<MessageAlert> getAlertById(long id);

    Flowable<RealmResults<MessageObservation>> getSavedObservations();

    /**
     * kind is "fauna", "flora" or "heritage".
     */
    Flowable<RealmResults<Specie>> getSpecies(String kind);

    /**
     * type picks the ParkMetadata rows whose type field equals it.
     */
    Flowable<RealmResults<ParkMetadata>> getParkMetadata(int type);

    Flowable<RealmResults<ParkRequest>> getParkRequests();

    /**
     * Closes the store behind these Flowables; RealmRepository closes its Realm here.
     */
    void closeDb();
}
