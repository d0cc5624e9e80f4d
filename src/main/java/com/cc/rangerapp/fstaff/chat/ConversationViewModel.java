/*
 * Turns the repository's conversation stream into the two shapes the chat screen can use. Both
 * methods drop conversations that are not yet loaded or are no longer valid. getConversation ends
 * with the first conversation that passes, as a Single. getMessages switches to that
 * conversation's messages, sorted newest first, and emits each loaded result. It drops the
 * previous query whenever a new conversation passes the filter.
 */
package com.cc.rangerapp.fstaff.chat;

import com.cc.rangerapp.model.message.Conversation;
import com.cc.rangerapp.model.message.MessageChat;
import com.cc.rangerapp.model.repository.LocalRepository;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.realm.RealmResults;
import io.realm.Sort;

import org.reactivestreams.Publisher;

class ConversationViewModel {

  private LocalRepository localRepository;

  ConversationViewModel(LocalRepository repository) {
    this.localRepository = repository;
  }

  Single<Conversation> getConversation(String conversationId) {
    return localRepository.getConversationById(conversationId)
      .filter(new Predicate<Conversation>() {
        @Override
        public boolean test(@NonNull Conversation conversationSos) throws Exception {
          return conversationSos.isLoaded() && conversationSos.isValid();
        }
      })
      .firstOrError();
  }

  Flowable<RealmResults<MessageChat>> getMessages(String conversationId) {
    return localRepository.getConversationById(conversationId)
      .filter(new Predicate<Conversation>() {
        @Override
        public boolean test(@NonNull Conversation conversationSos) throws Exception {
          return conversationSos.isLoaded() && conversationSos.isValid();
        }
      })
      .switchMap(new Function<Conversation, Publisher<RealmResults<MessageChat>>>() {
        @Override
        public Publisher<RealmResults<MessageChat>> apply(Conversation conversation) throws Exception {
          return conversation.getMessages().where()
            .findAllSortedAsync("message.sendDate", Sort.DESCENDING)
            .asFlowable()
            .filter(new Predicate<RealmResults<MessageChat>>() {
              @Override
              public boolean test(RealmResults<MessageChat> messageChats) throws Exception {
                return messageChats.isLoaded();
              }
            });
        }
      });
  }
}
