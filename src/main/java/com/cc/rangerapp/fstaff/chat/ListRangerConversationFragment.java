/*
 * Shows the conversations of type 10 as a list and lets the user start a group conversation with
 * chosen members. onCreateView binds the views, builds two view models over the shared Realm and
 * calls bind, which subscribes to conversations and to members in one CompositeDisposable.
 * Conversation results drive the list and the empty label as in the general list screen. The
 * latest member results are kept in rangers for the create-group dialog. Choosing members there
 * writes a new team conversation in an async Realm transaction, and onDestroyView removes the
 * change listener and disposes both subscriptions.
 */
package com.cc.rangerapp.fstaff.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cc.rangerapp.MainActivity;
import com.cc.rangerapp.R;
import com.cc.rangerapp.model.message.Conversation;
import com.cc.rangerapp.model.message.Member;
import com.cc.rangerapp.model.message.MessageHelper;
import com.cc.rangerapp.model.repository.local.RealmRepository;
import com.cc.rangerapp.util.DialogFactory;
import com.cc.rangerapp.util.RealmManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ListRangerConversationFragment extends Fragment
        implements ListConversationAdapter.RecyclerViewClickListener<Conversation>,
        RealmChangeListener<RealmResults<Conversation>> {

    @BindView(R.id.rv_sos_list) RecyclerView recyclerView;
    @BindView(R.id.tv_empty_conversation) TextView tvEmptyConversation;
    @BindView(R.id.bt_new_message_group) LinearLayout btNewMessageGroup;
    private ListConversationViewModel listConversationViewModel;
    private ListRangerConversationViewModel listRangerConversationViewModel;
    private CompositeDisposable compositeDisposable;
    private RealmResults<Conversation> conversationsList;
    /**
     * Null until the members flow first emits. showCreateGroupDialog reads it both to build the
     * choices and to map chosen positions back to members.
     */
    private RealmResults<Member> rangers;

    /**
     * Takes no arguments because the conversation type is fixed inside bind.
     */
    public static ListRangerConversationFragment newInstance() {
        return new ListRangerConversationFragment();
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Timber.d("Fragment onCreateView");
        View view = inflater.inflate(R.layout.fragment_chat_ranger_conversation,container, false);
        ButterKnife.bind(this, view);
        // Both view models must be built before bind(), which subscribes to each at once.
        listConversationViewModel = getViewModel();
        listRangerConversationViewModel = getListRangerConversationViewModel();
        bind();
        return view;
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Timber.d("Fragment onActivityCreated");
    }

    @Override public void onStart() {
        super.onStart();
        Timber.d("Fragment onStart");
    }

    @Override public void onStop() {
        super.onStop();
        Timber.d("Fragment onStop");
    }

    /**
     * Replaces the adapter with a new one over the newest result set, so the list follows each
     * non-empty emission.
     */
    public void displayConversations(RealmResults<Conversation> conversationSosList) {
        Timber.d("Fragment displayConversations");
        final ListConversationAdapter adapter =
                new ListConversationAdapter(conversationSosList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    @Override public void onDestroyView() {
        // Listener removal is skipped once the shared Realm is closed or absent. While it is open,
        // detaching stops onChange from touching this view after it is destroyed.
        if (conversationsList != null && RealmManager.getRealm() != null && !RealmManager.getRealm().isClosed()) {
            conversationsList.removeChangeListener(this);
            conversationsList = null;
        }
        // clear() disposes the conversation and member subscriptions together.
        unbind();
        super.onDestroyView();
        Timber.d("Fragment onDestroyView");
    }

    @Override public void onClick(View view, Conversation conversation, int position) {
        // getActivity() is null after detach, so this guard drops a tap that arrives late;
        // onLocationClick uses the same guard.
        if (isAdded()) {
            MainActivity.putFragment(getActivity().getSupportFragmentManager(),
                    ConversationFragment.newInstance(conversation.getId()), R.id.fragment_container);
        }
    }

    @Override public void onLocationClick(View view, Conversation conversation, int position) {
        if (isAdded()) {
            MainActivity.putFragment(getActivity().getSupportFragmentManager(),
                    MemberLocationFragment.newInstance(conversation.getId()), R.id.fragment_container);
        }
    }

    @NonNull private ListConversationViewModel getViewModel() {
        return new ListConversationViewModel(new RealmRepository(RealmManager.getRealm()));
    }

    @NonNull private ListRangerConversationViewModel getListRangerConversationViewModel() {
        return new ListRangerConversationViewModel(
                new RealmRepository(RealmManager.getRealm()));
    }

    public void bind() {
        compositeDisposable = new CompositeDisposable();
        // The type is fixed here instead of coming from arguments as in the general list screen.
        final int conversationType = 10;
        compositeDisposable.add(listConversationViewModel.getConversations(conversationType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<RealmResults<Conversation>>() {
                    @Override public void onNext(RealmResults<Conversation> conversations) {
                        Timber.d("ON NEXT => Conversation list size : " + conversations.size());
                        conversationsList = conversations;
                        //LISTEN TO ANY CHANGE FOR EMPTY LIST
                        conversationsList.addChangeListener(ListRangerConversationFragment.this);
                        // A non-empty emission, e.g. 4 conversations, gets a new adapter and hides
                        // the label; an empty one shows only the label and keeps any older
                        // adapter.
                        if (!conversations.isEmpty()) {
                            displayConversations(conversations);
                            onDataChanged();
                        } else {
                            onDataEmpty();
                        }
                    }

                    @Override public void onError(Throwable t) {}

                    @Override public void onComplete() {}
                }));

        //SUBSCRIBE TO LOAD MEMBERS
        compositeDisposable.add(listRangerConversationViewModel.getRangers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<RealmResults<Member>>() {
                    @Override public void onNext(RealmResults<Member> rangersLoaded) {
                        Timber.d("ON NEXT => Conversation list size : " + rangersLoaded.size());
                        // Each emission replaces the stored results, so the dialog always builds
                        // from the latest loaded member list.
                        rangers = rangersLoaded;
                    }

                    @Override public void onError(Throwable t) {

                    }

                    @Override public void onComplete() {

                    }
                }));
    }

    public void unbind() {
        compositeDisposable.clear();
    }

    /**
     * Handles in-place changes of the held results. Going from 1 to 0 conversations shows the
     * label, and any non-empty state hides it again.
     */
    @Override public void onChange(@NonNull RealmResults<Conversation> conversations) {
        if (conversations.isEmpty()) {
            onDataEmpty();
        } else {
            onDataChanged();
        }
    }

    public void onDataEmpty() {
        Timber.d("DATA EMPTY");
        tvEmptyConversation.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void onDataChanged() {
        Timber.d("DATA CHANGED");
        tvEmptyConversation.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.bt_new_message_group) public void showCreateGroupDialog() {
        // Until the members have loaded there is no one to choose.
        if (rangers == null) return;
        // Names come from Member.toString() in the same order as rangers, so a position chosen in
        // the dialog is also an index into rangers.
        ArrayList<String> itemsName = new ArrayList<>();
        for(Member member : rangers) {
            itemsName.add(member.toString());
        }
        CharSequence[] items = itemsName.toArray(new CharSequence[itemsName.size()]);
        Dialog rangersSelectionDialog =
                DialogFactory.createMultipleChoiceDialog(
                        getContext(), R.string.title_select_ranger,
                        items, new DialogFactory.DialogCallBack<ArrayList<Integer>>() {
                    @Override public void callBackCall(ArrayList<Integer> result) {
                        // Example: ticking the first and third names gives result [0, 2], which
                        // becomes the member ids of rangers.get(0) and rangers.get(2). An empty
                        // result writes nothing and only shows a toast.
                        if (result.size() != 0) {
                            List<String> rangersIdSelected = new ArrayList<>();
                            for (Integer positionSelected : result) {
                                rangersIdSelected.add(rangers.get(positionSelected).getMemberId());
                            }
                            // The transaction body runs on a background thread, so it must use the
                            // Realm passed to execute and not the shared one. The id list is a
                            // plain Java list of strings and can cross threads.
                            RealmManager.getRealm().executeTransactionAsync(new Realm.Transaction() {
                                @Override public void execute(Realm realm) {
                                    MessageHelper.createTeamConversation(realm, rangersIdSelected);
                                }
                            }, new Realm.Transaction.OnError() {
                                @Override public void onError(@NonNull Throwable error) {

                                }
                            });
                            // Logged right after the write is queued, before the async transaction
                            // has finished.
                            Timber.d("Rangers selected : " + rangersIdSelected);
                        } else {
                            Toast.makeText(getContext(), "Failed : No member selected", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        rangersSelectionDialog.show();
    }
}
