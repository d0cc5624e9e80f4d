/*
 * Supplies the fragment with the repository's member list as a stream, letting through only result
 * sets that have finished loading.
 */
package com.cc.rangerapp.fstaff.chat;

import com.cc.rangerapp.model.message.Member;
import com.cc.rangerapp.model.repository.LocalRepository;

import io.reactivex.Flowable;
import io.reactivex.functions.Predicate;
import io.realm.RealmResults;

public class ListRangerConversationViewModel {

    private LocalRepository localRepository;

    ListRangerConversationViewModel(LocalRepository localRepository) {
        this.localRepository = localRepository;
    }

    Flowable<RealmResults<Member>> getRangers() {
        return localRepository.getRangers()
                .filter(new Predicate<RealmResults<Member>>() {
                    @Override public boolean test(RealmResults<Member> members) throws Exception {
                        // Unloaded async results would read as empty, so they are held back until
                        // loaded.
                        return members.isLoaded();
                    }
                });
    }
}
