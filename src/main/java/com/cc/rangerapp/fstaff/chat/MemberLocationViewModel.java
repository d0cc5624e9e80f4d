/*
 * Turns a conversation id into a stream of that conversation's members. Each loaded emission of
 * the conversation from the repository is mapped to its member list.
 */
package com.cc.rangerapp.fstaff.chat;

import com.cc.rangerapp.model.message.Conversation;
import com.cc.rangerapp.model.message.Member;
import com.cc.rangerapp.model.repository.LocalRepository;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.realm.RealmList;

public class MemberLocationViewModel {

    private LocalRepository localRepository;

    MemberLocationViewModel(LocalRepository localRepository) {
        this.localRepository = localRepository;
    }

    Flowable<RealmList<Member>> getMember(String id) {
        return localRepository.getConversationById(id)
                .filter(new Predicate<Conversation>() {
                    @Override public boolean test(Conversation conversation) throws Exception {
                        // Drops emissions of a conversation whose async query has not finished, so
                        // getMembers is only read on loaded data.
                        return conversation.isLoaded();
                    }
                })
                .map(new Function<Conversation, RealmList<Member>>() {
                    @Override public RealmList<Member> apply(Conversation conversation)
                            throws Exception {
                        // RxJava does not accept null from map, so a null member list would end
                        // the flow with an error.
                        return conversation.getMembers();
                    }
                });
    }
}
