/*
 * Shows the open alerts in a list and opens an alert's detail screen when a row is tapped.
 * Creating the view binds the views, builds a view model over a Realm-backed repository, and
 * subscribes to the open-alert stream. Each emission is delivered on the main thread and installs
 * a new adapter on the RecyclerView. The subscription is held in a composite disposable that is
 * cleared when the view is destroyed, so bind must run before unbind. A tap swaps the fragment
 * container to the detail fragment for that alert's id.
 */
package com.cc.rangerapp.fprotect.alert;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cc.rangerapp.MainActivity;
import com.cc.rangerapp.R;
import com.cc.rangerapp.model.message.MessageAlert;
import com.cc.rangerapp.model.repository.local.RealmRepository;
import com.cc.rangerapp.util.RealmManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subscribers.DisposableSubscriber;
import io.realm.RealmResults;

import timber.log.Timber;

public class AlertListFragment extends Fragment implements AlertListAdapter.RecyclerViewClickListener<MessageAlert> {

    @BindView(R.id.rv_alert_list)
    RecyclerView recyclerView;

    /**
     * Created in bind and cleared in unbind, so it is null until the view has been created.
     */
    CompositeDisposable compositeDisposable;
    AlertListViewModel viewModel;

    public static AlertListFragment newInstance() {
        return new AlertListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_protect_alert_list, container, false);
        ButterKnife.bind(this, view);

        // Must be set before bind runs, because bind reads viewModel.
        viewModel = getViewModel();

        Timber.d("Fragment onCreateView");
        bind();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Timber.d("Fragment onActivityCreated");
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

    public void displayAlertList(RealmResults<MessageAlert> messageAlerts) {
        Timber.d("displayAlertList");

        // A fresh adapter is built for every emission, so the list always shows the latest result
        // set.
        AlertListAdapter adapter = new AlertListAdapter(messageAlerts, this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onDestroyView() {
        // Runs before super so the subscription is disposed and no later emission reaches
        // displayAlertList once the views are gone.
        unbind();
        super.onDestroyView();
        Timber.d("Fragment onDestroyView");
    }

    @NonNull
    private AlertListViewModel getViewModel() {
        // Each call opens a new repository over the Realm instance that RealmManager returns.
        return new AlertListViewModel(new RealmRepository(RealmManager.getRealm()));
    }

    public void bind(){
        compositeDisposable = new CompositeDisposable();
        // observeOn moves delivery to the main thread, because onNext touches the RecyclerView.
        compositeDisposable.add(viewModel.getAllOpenAlerts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<RealmResults<MessageAlert>>() {
                    @Override
                    public void onNext(RealmResults<MessageAlert> alertList) {
                        Timber.d("ON NEXT => Alert list size : " + alertList.size());
                        displayAlertList(alertList);
                    }
                    // An error ends the stream without changing the list on screen.
                    @Override
                    public void onError(Throwable t) {}

                    @Override
                    public void onComplete() {}
                })
        );
    }

    public void unbind() {
        // clear disposes the held subscription but keeps the container usable; bind still creates
        // a new one each time.
        compositeDisposable.clear();
    }

    @Override
    public void onClick(View view, MessageAlert messageAlert, int position) {
        Timber.d("Message Alert : " + messageAlert.getTitle());

        // Skips the navigation when the fragment is no longer attached, since getActivity would
        // then return null.
        if (isAdded()) {
            MainActivity.putFragment(
                    getActivity().getSupportFragmentManager(),
                    AlertDetailFragment.newInstance(messageAlert.getId()),
                    R.id.fragment_container
            );
        }
    }



}
