/*
 * Exposes the repository's stream of open alerts, passing on only result sets that Realm has
 * finished loading.
 */
package com.cc.rangerapp.fprotect.alert;

import com.cc.rangerapp.model.message.MessageAlert;
import com.cc.rangerapp.model.repository.LocalRepository;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Predicate;
import io.realm.RealmResults;

class AlertListViewModel {

    private LocalRepository localRepository;

    AlertListViewModel(LocalRepository localRepository) {
        this.localRepository = localRepository;
    }

    /**
     * Result sets that are still loading asynchronously are dropped, so subscribers see only
     * loaded results; a later loaded emission of the same query passes through.
     */
    Flowable<RealmResults<MessageAlert>> getAllOpenAlerts() {
        return localRepository.getAllOpenAlerts()
                .filter(new Predicate<RealmResults<MessageAlert>>() {
                    @Override
                    public boolean test(@NonNull RealmResults<MessageAlert> alertList) throws Exception {
                        return alertList.isLoaded();
                    }
                });
    }
}
