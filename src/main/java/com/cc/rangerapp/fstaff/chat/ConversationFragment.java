/*
 * The screen for one conversation: it loads the conversation by id, lists its messages, sends new
 * ones and marks received ones read. onCreateView binds the views, makes a view model over the
 * local Realm repository, reads the conversationId argument, then subscribes through bind(). When
 * the conversation arrives on the main thread, it is kept in a field, the send button is made
 * clickable, and an adapter is built over its message list. Sending and acknowledging both run as
 * asynchronous Realm transactions that use the activity's location. onDestroyView clears the
 * subscription through unbind().
 */
package com.cc.rangerapp.fstaff.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cc.rangerapp.MainActivity;
import com.cc.rangerapp.R;
import com.cc.rangerapp.model.message.Conversation;
import com.cc.rangerapp.model.message.MessageChat;
import com.cc.rangerapp.model.message.MessageHelper;
import com.cc.rangerapp.model.repository.local.RealmRepository;
import com.cc.rangerapp.util.RealmManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.realm.Realm;
import io.realm.RealmList;

import timber.log.Timber;

public class ConversationFragment extends Fragment implements ConversationAdapter.MessageClickListener<MessageChat> {

  private CompositeDisposable compositeDisposable;
  @BindView(R.id.rv_sos_messages)
  RecyclerView recyclerView;
  private String conversationId;
  /**
   * Null until the load started in bind() succeeds.
   */
  private Conversation conversation;
  @BindView(R.id.et_write_message)
  EditText etWriteMessage;
  @BindView(R.id.iv_send_message)
  ImageView ivSendMessage;
  private ConversationViewModel viewModel;

  /**
   * The id travels in the arguments bundle under conversationId, and onCreateView reads it back
   * from there.
   */
  public static ConversationFragment newInstance(String conversationId) {
    ConversationFragment fragment = new ConversationFragment();
    Bundle bundle = new Bundle();
    bundle.putString("conversationId", conversationId);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Timber.d("Fragment onActivityCreated");
  }
  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    Timber.d("Fragment onCreateView");
    View view = inflater.inflate(R.layout.fragment_protect_sos, container, false);
    ButterKnife.bind(this, view);
    this.viewModel = getViewModel();
    ivSendMessage.setClickable(false);
    ivSendMessage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        insertMessage();
      }
    });
    // The id must be set before bind(), which queries the view model with it.
    this.conversationId = getArguments().getString("conversationId");
    bind();
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    Timber.d("Fragment onStart");
  }
  @Override
  public void onStop() {
    super.onStop();
    Timber.d("Fragment onStop");
  }
  @Override
  public void onDestroyView() {
    // Disposing first stops a late onSuccess from touching views that are being released.
    unbind();
    super.onDestroyView();
    Timber.d("Fragment onDestroyView");
  }

  /**
   * Builds a fresh adapter over the live message list. It gets the application context, which it
   * uses only for string lookups.
   */
  public void displayMessages(RealmList<MessageChat> messages) {
    Timber.d("Fragment displayMessages : size : " + messages.size());
    ConversationAdapter adapter = new ConversationAdapter(getContext().getApplicationContext(), messages, this);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    // Tells RecyclerView that adapter changes do not resize it, so it can skip a full relayout on
    // updates.
    recyclerView.setHasFixedSize(true);
    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
    recyclerView.setAdapter(adapter);
  }

  public void bind() {
    // A new container is made on each bind, and unbind() only clears it.
    compositeDisposable = new CompositeDisposable();
    // This emits the first loaded, valid conversation, or an error if none arrives.
    compositeDisposable.add(
      viewModel.getConversation(conversationId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableSingleObserver<Conversation>() {

          @Override
          public void onSuccess(@NonNull Conversation conversationSelected) {
            conversation = conversationSelected;
            ivSendMessage.setClickable(true);
            displayMessages(conversationSelected.getMessages());
            Timber.d("Conversation type selected : " + conversationSelected.getConversationType());
          }

          @Override
          public void onError(@NonNull Throwable e) {
            // Errors are only logged, so the message list stays empty.
            Timber.d("ERROR " + e);
          }
        }));
  }

  public void unbind() {
    compositeDisposable.clear();
  }

  /**
   * Each call builds a new view model and repository over the Realm from RealmManager.
   */
  public ConversationViewModel getViewModel() {
    return new ConversationViewModel(
      new RealmRepository(RealmManager.getRealm())
    );
  }

  public void insertMessage() {
    // setOnClickListener re-enables clicks, so the conversation may not be loaded yet
    if (conversation == null) return;
    String messageContent = etWriteMessage.getText().toString();
    String eid = conversation.getEid();
    int conversationType = conversation.getConversationType();
    // getLocation must return at least two values. Index 1 is passed before index 0 to
    // createMessageChat.
    double[] location = ((MainActivity) getActivity()).getLocation();
    Timber.d("Message type : " + conversationType);

    // Only an empty field is refused; text made of spaces is sent.
    if (messageContent.length() > 0) {
      // The write runs off the main thread, so it uses only the plain values captured above.
      RealmManager.getRealm().executeTransactionAsync(new Realm.Transaction() {
        @Override
        public void execute(Realm realm) {
          MessageHelper.createMessageChat(realm, conversationId, conversationType, eid, location[1], location[0], messageContent);
        }
      }, new Realm.Transaction.OnSuccess() {
        @Override
        public void onSuccess() {
          // The success callback can arrive after the fragment is detached, and then the field is
          // left alone.
          if (isAdded()) etWriteMessage.setText("");
        }
      });
    } else {
      Toast.makeText(getContext(),"Message is too short",Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Clicking a received unread message marks it read and, in the same transaction, creates an
   * acknowledgment with code 6. Own messages and messages already read do nothing.
   */
  @Override
  public void onMessageClick(View view, MessageChat messageChat, int position) {
    // The ref, the sender key and the location are copied out first, because a Realm object cannot
    // be read on the async transaction's thread.
    final long messageRef = messageChat.getRef();
    // The key is the conversation eid and the sender id joined by a comma.
    final String eid = conversation.getEid()+","+messageChat.getMessage().getSenderId();
    final double[] location = ((MainActivity) getActivity()).getLocation();

    if (!messageChat.isMe() && !messageChat.isRead()) {
      RealmManager.getRealm().executeTransactionAsync(new Realm.Transaction() {
        @Override
        public void execute(Realm realm) {
          // The message is fetched again by ref in the transaction's own Realm instance.
          MessageChat messageChat = realm.where(MessageChat.class).equalTo("ref", messageRef).findFirst();
          messageChat.setRead(true);
          MessageHelper.createAcknowledgment(realm, eid, location[1], location[0], messageRef, 6);
        }
      });
    }
  }
}
