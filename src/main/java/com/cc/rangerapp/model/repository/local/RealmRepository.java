/*
 * Answers LocalRepository queries with asynchronous Realm queries on the instance passed in. Each
 * query becomes a Flowable that emits the results once loaded and again on each change. List
 * queries emit the whole RealmResults; single-object queries pass through first, which drops empty
 * results and emits the first row. updateUserSemID is the one write, and it opens its own Realm
 * for the calling thread. Results belong to the instance's thread and are valid only until closeDb
 * closes it.
 */
package com.cc.rangerapp.model.repository.local;

import com.cc.rangerapp.model.ParkMetadata;
import com.cc.rangerapp.model.ParkRequest;
import com.cc.rangerapp.model.Specie;
import com.cc.rangerapp.model.UserInfo;
import com.cc.rangerapp.model.message.Conversation;
import com.cc.rangerapp.model.message.Member;
import com.cc.rangerapp.model.message.MessageAlert;
import com.cc.rangerapp.model.message.MessageObservation;
import com.cc.rangerapp.model.repository.LocalRepository;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * LocalRepository over a Realm instance of the thread that subscribes.
 */
public class RealmRepository implements LocalRepository {

    private Realm realm;

    public RealmRepository(Realm realm) {
        this.realm = realm;
    }

    /**
     * Emits the logged user once, when it is stored.
     */
    @Override
    public Flowable<UserInfo> getUserInfo() {
        // take(1) completes after the first logged user arrives, so later changes to that user are
        // not emitted; if none is logged, nothing is emitted.
        return first(realm.where(UserInfo.class).equalTo("logged", true).findAllAsync()).take(1);
    }

    /**
     * Runs on the caller's thread with an instance of its own.
     */
    @Override
    public void updateUserSemID(final String semId) {
        // A Realm instance is bound to the thread that opens it, so the field's instance is not
        // used here; finally closes this one even if the transaction throws.
        Realm threadRealm = Realm.getDefaultInstance();
        try {
            // executeTransaction commits when execute returns and cancels the write if it throws.
            threadRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Takes the first UserInfo stored, logged or not; with none, nothing is
                    // written.
                    UserInfo userInfo = realm.where(UserInfo.class).findFirst();
                    if (userInfo != null) userInfo.setSemId(semId);
                }
            });
        } finally {
            threadRealm.close();
        }
    }

    @Override
    public Flowable<RealmResults<Conversation>> getConversationsByType(int conversationType) {
        return realm.where(Conversation.class).equalTo("conversationType", conversationType).findAllAsync().asFlowable();
    }

    @Override
    public Flowable<Conversation> getConversationById(String conversationId) {
        return first(realm.where(Conversation.class).equalTo("id", conversationId).findAllAsync());
    }

    @Override
    public Flowable<RealmResults<Member>> getRangers() {
        return realm.where(Member.class).equalTo("ranger", true).findAllAsync().asFlowable();
    }

    @Override
    public Flowable<RealmResults<MessageAlert>> getAllOpenAlerts() {
        return realm.where(MessageAlert.class).equalTo("solved", false).findAllAsync().asFlowable();
    }

    @Override
    public Flowable<MessageAlert> getAlertById(long id) {
        return first(realm.where(MessageAlert.class).equalTo("id", id).findAllAsync());
    }

    /**
     * The observations this user saved and did not delete; those a received conversation carries
     * are not among them.
     */
    @Override
    public Flowable<RealmResults<MessageObservation>> getSavedObservations() {
        // Read once at call time, not per emission, so a semId set later does not change this
        // query.
        UserInfo userInfo = realm.where(UserInfo.class).findFirst();
        return realm.where(MessageObservation.class)
                .equalTo("deleted", false)
                .equalTo("message.senderId", userInfo == null ? null : userInfo.getSemId())
                .findAllAsync().asFlowable();
    }

    @Override
    public Flowable<RealmResults<Specie>> getSpecies(String kind) {
        // kind is used as a boolean field name of Specie, e.g. "flora" matches the rows whose
        // flora field is true.
        return realm.where(Specie.class).equalTo(kind, true).findAllAsync().asFlowable();
    }

    @Override
    public Flowable<RealmResults<ParkMetadata>> getParkMetadata(int type) {
        return realm.where(ParkMetadata.class).equalTo("type", type).findAllAsync().asFlowable();
    }

    @Override
    public Flowable<RealmResults<ParkRequest>> getParkRequests() {
        return realm.where(ParkRequest.class).findAllAsync().asFlowable();
    }

    @Override
    public void closeDb() {
        realm.close();
    }

    /**
     * The first object of the results, each time they emit with one.
     */
    private static <E extends RealmObject> Flowable<E> first(RealmResults<E> results) {
        return results.asFlowable()
                .filter(new Predicate<RealmResults<E>>() {
                    @Override
                    public boolean test(RealmResults<E> rows) throws Exception {
                        // Skips the emissions with no rows, e.g. before a conversation with the
                        // requested id exists.
                        return !rows.isEmpty();
                    }
                })
                .map(new Function<RealmResults<E>, E>() {
                    @Override
                    public E apply(RealmResults<E> rows) throws Exception {
                        return rows.first();
                    }
                });
    }
}
