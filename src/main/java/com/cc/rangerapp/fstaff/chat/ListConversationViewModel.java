/*
 * Supplies the fragment with the conversations of a given type from the local repository as a
 * stream, passing on only result sets that have finished loading.
 */
package com.cc.rangerapp.fstaff.chat;

import com.cc.rangerapp.model.message.Conversation;
import com.cc.rangerapp.model.repository.LocalRepository;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Predicate;
import io.realm.RealmResults;

class ListConversationViewModel {

    private LocalRepository localRepository;

    ListConversationViewModel(LocalRepository localRepository) {
        this.localRepository = localRepository;
    }

    Flowable<RealmResults<Conversation>> getConversations(int conversationType) {
        return localRepository.getConversationsByType(conversationType)
                .filter(new Predicate<RealmResults<Conversation>>() {
                    @Override
                    public boolean test(@NonNull RealmResults<Conversation> conversationList) throws Exception {
                        // An async Realm query that has not loaded yet reads as empty, so dropping
                        // it keeps the fragment from showing the empty label too early.
                        return conversationList.isLoaded();
                    }
                });
    }
}
