/*
 * Links the loading screen to the remote and local repositories. getUserInfo passes on only user
 * records that are ready to read. loadTrip pushes a user id and trip id pair into a subject.
 * createTrip turns each new pair into a remote trip download, a local SEM id update and a
 * LoadTripTask run, and emits true or false. The activity must subscribe to createTrip for
 * loadTrip to have any effect.
 */
package com.cc.rangerapp.loadingtrip;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.cc.rangerapp.model.UserInfo;
import com.cc.rangerapp.model.repository.LocalRepository;
import com.cc.rangerapp.model.repository.RemoteRepository;
import com.cc.rangerapp.parser.TripParser;
import com.fasterxml.jackson.databind.JsonNode;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

class DownloadParkLayerViewModel {
    @NonNull
    private final BehaviorSubject<Pair<String,String>> userData = BehaviorSubject.create();
    private RemoteRepository remoteRepository;
    private LocalRepository localRepository;

    DownloadParkLayerViewModel(RemoteRepository remoteRepository, LocalRepository localRepository ) {
        this.remoteRepository = remoteRepository;
        this.localRepository = localRepository;
    }

    Flowable<UserInfo> getUserInfo() {
        return localRepository.getUserInfo()
                .filter(new Predicate<UserInfo>() {
                    @Override
                    public boolean test(@io.reactivex.annotations.NonNull UserInfo userInfo) throws Exception {
                        // Realm's isLoaded is true once the query result has arrived, and isValid
                        // is false for a deleted record or a closed Realm. Records failing either
                        // check are dropped.
                        return userInfo.isLoaded() && userInfo.isValid();
                    }
                });
    }

    Observable<Boolean> createTrip()
    {
        // The remote call and LoadTripTask run on io because the task makes blocking network calls
        // and Realm writes on the calling thread.
        // A screen that comes back gets the last ids replayed and then the same ids from the user
        // stream again; they download the trip once.
        return userData
                .distinctUntilChanged()
                .observeOn(Schedulers.io())
                .flatMap(new Function<Pair<String,String>, ObservableSource<JsonNode>>() {
                    @Override
                    public ObservableSource<JsonNode> apply(Pair<String, String> travellerIdAndTripId) throws Exception {
                        // Any error from the remote call reaches the subscriber's onError and ends
                        // this stream.
                        return remoteRepository.getTripJson(travellerIdAndTripId.first, travellerIdAndTripId.second).toObservable();
                    }
                })
                .map(new Function<JsonNode, Boolean>() {
                    @Override
                    public Boolean apply(JsonNode jsonNode) throws Exception {
                        TripParser tripParser = new TripParser(jsonNode);
                        // Runs before LoadTripTask, whose ranger import compares each ranger's
                        // semid with the stored user's semid.
                        localRepository.updateUserSemID(tripParser.getUserSemID());
                        LoadTripTask loadTripTask = new LoadTripTask(tripParser);
                        // A new task is made on the io thread for each pair, because the task
                        // opens its own Realm in its constructor and closes it when createTrip
                        // ends.
                        return loadTripTask.createTrip();
                    }
                });
    }


    void loadTrip(String travellerId, String tripId) {
        // Pair equality compares both fields, so calling loadTrip("7", "3") twice in a row leads
        // to one download through distinctUntilChanged.
        userData.onNext(new Pair<>(travellerId, tripId));
    }

    void closeDb() {
        localRepository.closeDb();
    }
}
