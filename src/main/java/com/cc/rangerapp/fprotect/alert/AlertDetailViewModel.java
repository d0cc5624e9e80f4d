/*
 * Loads a single alert by id from the local repository and hands it out as a Single once it is
 * loaded and valid.
 */
package com.cc.rangerapp.fprotect.alert;

import com.cc.rangerapp.model.message.MessageAlert;
import com.cc.rangerapp.model.repository.LocalRepository;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Predicate;

class AlertDetailViewModel {

    private LocalRepository localRepository;

    AlertDetailViewModel(LocalRepository localRepository) {
        this.localRepository = localRepository;
    }

    /**
     * The filter drops any emission whose alert is still loading or no longer valid; firstOrError
     * takes the first one that passes, or errors if the source ends without one.
     */
    Single<MessageAlert> getAlert(long id) {
        return  localRepository
                .getAlertById(id)
                .filter(new Predicate<MessageAlert>() {
                    @Override
                    public boolean test(@NonNull MessageAlert selectedAlert) throws Exception {
                        return selectedAlert.isLoaded() && selectedAlert.isValid();
                    }
                })
                .firstOrError();
    }
}
