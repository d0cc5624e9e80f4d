/*
 * Runs the screen that waits for the stored user record and then starts the trip download, opening
 * the main screen on success or showing an error dialog on failure. onCreate builds the view model
 * once, and onDestroy closes its local database. Subscriptions exist only between onResume and
 * onPause: bind subscribes to the user stream and the download result, and unbind clears both. A
 * user record that passes the view model's filter sends its user id and trip id back through
 * downloadTrip. That call feeds the same view model's createTrip stream, whose result this screen
 * acts on.
 */
package com.cc.rangerapp.loadingtrip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.cc.rangerapp.MainActivity;
import com.cc.rangerapp.R;
import com.cc.rangerapp.model.UserInfo;
import com.cc.rangerapp.model.repository.local.RealmRepository;
import com.cc.rangerapp.model.repository.remote.SensaRepository;
import com.cc.rangerapp.util.DialogFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;
import io.realm.Realm;

import timber.log.Timber;

public class DownloadParkLayerActivity extends AppCompatActivity {
    /**
     * Holds the two subscriptions made in bind; a new one is built on every resume and cleared on
     * pause, so no result reaches the screen while it is paused.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Dismissed in onStop so the dialog is not left attached to a screen that is no longer
     * visible.
     */
    private Dialog errorDialog;

    private DownloadParkLayerViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_loading);
        ButterKnife.bind(this);

        // The view model and the Realm instance it wraps live as long as this activity instance;
        // onDestroy releases them.
        viewModel = getViewModel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Timber.d("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        bind();
    }

    @Override
    protected void onPause() {
        // Called before super.onPause; onResume always runs first, so compositeDisposable has been
        // set by bind.
        unbind();
        super.onPause();
    }

    @Override
    protected void onStop() {
        Timber.d("onStop");
        if (errorDialog!= null) errorDialog.dismiss();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Closes the Realm instance that getViewModel opened on the main thread.
        viewModel.closeDb();
        Timber.d("onDestroy");
        super.onDestroy();
    }




    /**
     * The order of the two subscriptions does not matter: ids pushed by the first reach createTrip
     * through a subject that replays the latest pair to a later subscriber.
     */
    public void bind() {
        compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(
                viewModel.getUserInfo()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSubscriber<UserInfo>() {
                            @Override
                            public void onNext(UserInfo userInfo) {
                                // Hands the ids back to the view model, which drops a pair equal
                                // to the previous one, so repeated user updates do not start new
                                // downloads.
                                DownloadParkLayerActivity.this.downloadTrip(userInfo.getUserId(), userInfo.getTripId());
                            }
                            @Override
                            public void onError(Throwable t) {
                            }
                            @Override
                            public void onComplete() {
                            }
        }));
        compositeDisposable.add(
                viewModel.createTrip()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Boolean>() {
                            @Override
                            public void onNext(Boolean tripCreated) {
                                // True only when LoadTripTask committed the whole trip; false
                                // means its transaction was cancelled.
                                if (tripCreated) {
                                    DownloadParkLayerActivity.this.goToMainActivity();
                                }
                                else {
                                    errorDialog = DialogFactory.createSimpleOkErrorDialog(DownloadParkLayerActivity.this,
                                            "Error",
                                            "An error occured while downloading the trip");
                                    errorDialog.show();
                                }
                            }
                            @Override
                            public void onError(Throwable e) {
                                // An error ends this subscription, so later ids are ignored until
                                // the next resume subscribes again and the subject replays its
                                // last pair.
                                errorDialog = DialogFactory.createSimpleOkErrorDialog(DownloadParkLayerActivity.this,
                                        "Error",
                                        "An error occured while downloading the trip");
                                errorDialog.show();
                                Timber.e("ERROR : "+e);
                                e.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                            }
        }));
    }




    public void unbind() {
        compositeDisposable.clear();
    }




    public void downloadTrip(String travellerId, String tripId) {
        viewModel.loadTrip(travellerId, tripId);
    }


    @NonNull
    private DownloadParkLayerViewModel getViewModel() {
        // Realm.getDefaultInstance is taken on the main thread here, and closeDb in onDestroy
        // closes it.
        return new DownloadParkLayerViewModel(new SensaRepository(), new RealmRepository(Realm.getDefaultInstance()));
    }




    public void goToMainActivity() {
        Intent mainActivityIntent = new Intent(getApplicationContext(), MainActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task, so pressing back from the main screen cannot
        // return to this loading screen.
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainActivityIntent);
        finish();
        // Zero resource ids turn off the transition animation between the two screens.
        overridePendingTransition(0,0);
    }
}
