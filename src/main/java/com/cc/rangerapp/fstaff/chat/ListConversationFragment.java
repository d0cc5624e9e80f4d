/*
 * Shows one type of conversation from the local Realm store as a list, and switches to an
 * empty-state label when there are none. The type arrives through the argument bundle built by
 * newInstance and is read in onCreateView. onCreateView then binds the views, builds a view model
 * over the shared Realm and subscribes. Each loaded result set is delivered on the main thread,
 * kept in conversationsList and given this fragment as change listener, then either shown through
 * a new adapter or replaced by the empty label. Later in-place changes reach onChange, which only
 * toggles visibility. Tapping a row or its location opens the chat or member location screen, and
 * onDestroyView detaches the listener and the subscription.
 */
package com.cc.rangerapp.fstaff.chat;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cc.rangerapp.MainActivity;
import com.cc.rangerapp.R;
import com.cc.rangerapp.model.message.Conversation;
import com.cc.rangerapp.model.repository.local.RealmRepository;
import com.cc.rangerapp.util.RealmManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import timber.log.Timber;

public class ListConversationFragment extends Fragment
        implements ListConversationAdapter.RecyclerViewClickListener<Conversation>, RealmChangeListener<RealmResults<Conversation>> {

    @BindView(R.id.rv_sos_list) RecyclerView recyclerView;
    @BindView(R.id.tv_empty_conversation) TextView tvEmptyConversation;
    private ListConversationViewModel viewModel;
    private CompositeDisposable compositeDisposable;
    private RealmResults<Conversation> conversationsList;
    /**
     * Starts at 0 but is overwritten from the arguments in onCreateView before bind uses it.
     */
    private int conversationType = 0;

    /**
     * Passes the type through the arguments bundle rather than a constructor so the system keeps
     * it when it recreates the fragment; onCreateView reads it back under the same key.
     */
    public static ListConversationFragment newInstance(int conversationType) {
        ListConversationFragment fragment = new ListConversationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("conversationType", conversationType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Timber.d("Fragment onCreateView");
        View view = inflater.inflate(R.layout.fragment_protect_sos_conversation_list, container, false);
        ButterKnife.bind(this, view);
        // getArguments() is null for an instance not built by newInstance, so this line relies on
        // that factory having been used.
        conversationType = getArguments().getInt("conversationType");
        // The view model must exist before bind(), which subscribes to it straight away.
        viewModel = getViewModel();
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
     * Builds a fresh adapter over the live results on every call, so the list always shows the
     * newest result set from the view model.
     */
    public void displayConversations(RealmResults<Conversation> conversationSosList) {
        Timber.d("Fragment displayConversations");
        final ListConversationAdapter adapter =
                new ListConversationAdapter(conversationSosList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // Each non-empty emission comes through here; the divider is added once.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                    DividerItemDecoration.VERTICAL));
        }
        recyclerView.setAdapter(adapter);
    }

    @Override public void onDestroyView() {
        // Detaches the change listener only while the shared Realm is still open, so a later
        // change can no longer toggle visibility on this destroyed view; clearing
        // conversationsList lets a rebuilt view start from the next emission.
        if (conversationsList != null && RealmManager.getRealm() != null && !RealmManager.getRealm().isClosed()) {
            conversationsList.removeChangeListener(this);
            conversationsList = null;
        }
        // Disposing the subscription stops new emissions from reaching views that are going away.
        unbind();
        super.onDestroyView();
        Timber.d("Fragment onDestroyView");
    }

    @Override public void onClick(View view, Conversation conversation, int position) {
        Timber.d("ITEM POSITION : " + position + " ID : " + conversation.getId()
                + " TRAVELLER NAME :  " + conversation.getConversationName()
                + " is valid : " + conversation.isValid());
        // getActivity() is null once the fragment is detached, so a late tap is ignored instead of
        // crashing.
        if (isAdded()) {
            MainActivity.putFragment(getActivity().getSupportFragmentManager(),
                    ConversationFragment.newInstance(conversation.getId()), R.id.fragment_container);
        }
    }

    @Override public void onLocationClick(View view, Conversation conversation, int position) {
        Timber.d("Location click : " + position + " ID : " + conversation.getId()
                + " TRAVELLER NAME :  " + conversation.getConversationName()
                + " is valid : " + conversation.isValid());
        if (isAdded()) {
            MainActivity.putFragment(getActivity().getSupportFragmentManager(),
                    MemberLocationFragment.newInstance(conversation.getId()), R.id.fragment_container);
        }
    }

    /**
     * Each call wraps the current shared Realm in a new repository, and the view model holds it
     * for the life of this view.
     */
    @NonNull private ListConversationViewModel getViewModel() {
        return new ListConversationViewModel(
                new RealmRepository(RealmManager.getRealm()));
    }

    public void bind() {
        compositeDisposable = new CompositeDisposable();
        // observeOn moves delivery to the main thread because onNext touches views and attaches a
        // Realm listener.
        compositeDisposable.add(viewModel.getConversations(conversationType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<RealmResults<Conversation>>() {
                    @Override public void onNext(RealmResults<Conversation> conversations) {
                        Timber.d("ON NEXT => Conversation list size : " + conversations.size());
                        conversationsList = conversations;
                        //LISTEN TO ANY CHANGE FOR EMPTY LIST
                        conversationsList.addChangeListener(ListConversationFragment.this);

                        // Example: an emission of 3 conversations sets a new adapter and shows the
                        // list; an emission of 0 only shows the empty label and leaves any earlier
                        // adapter in place.
                        if (!conversations.isEmpty()) {
                            displayConversations(conversations);
                            onDataChanged();
                        } else {
                            onDataEmpty();
                        }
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
     * Fires when the held results change in place. For example, deleting the last conversation
     * (size 1 to 0) brings up the label, and the adapter is not rebuilt here.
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
}
