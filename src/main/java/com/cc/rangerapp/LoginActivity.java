/*
 * Logs a user in against the park platform and hands on to the trip download. A tap on the login
 * button passes both fields to login, which runs the remote call on an I/O thread and returns to
 * the main thread. A reply the parser accepts replaces the stored user through saveUser and opens
 * the download; a refused login or a failed call shows an error dialog instead. The pending call
 * is held in compositeDisposable and is dropped when the activity is destroyed.
 */
package com.cc.rangerapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cc.rangerapp.loadingtrip.DownloadParkLayerActivity;
import com.cc.rangerapp.model.UserInfo;
import com.cc.rangerapp.model.repository.remote.SensaRepository;
import com.cc.rangerapp.parser.TripListJsonParser;
import com.cc.rangerapp.util.DialogFactory;
import com.fasterxml.jackson.databind.JsonNode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import timber.log.Timber;

/**
 * Sends the e-mail and password to the park platform; on success stores the user and opens the
 * trip download.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Holds the running login call; clear in onDestroy disposes it, so no callback reaches a
     * destroyed activity.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private EditText etEmail;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etEmail = findViewById(R.id.et_email);
        etPassword = findViewById(R.id.et_password);
        Button btLogin = findViewById(R.id.bt_login);
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(etEmail.getText().toString(), etPassword.getText().toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.clear();
        super.onDestroy();
    }

    private void login(String email, String password) {
        // The request runs on Schedulers.io and its reply is observed on the main thread, since
        // both outcomes start activities or show dialogs.
        compositeDisposable.add(new SensaRepository().login(email, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<JsonNode>() {
                    @Override
                    public void onSuccess(JsonNode reply) {
                        TripListJsonParser parser = new TripListJsonParser(reply);
                        // A reply can arrive and still refuse the login; then the parser's own
                        // message is shown rather than the generic one.
                        if (parser.loginSuccessful()) {
                            saveUser(parser);
                            startActivity(new Intent(LoginActivity.this, DownloadParkLayerActivity.class));
                            // Finishing removes the login screen, so Back from the download does
                            // not return here.
                            finish();
                        } else {
                            showError(parser.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                        // Network and parsing failures get the generic message, and the cause goes
                        // only to the log.
                        showError(getString(R.string.login_failed));
                    }
                }));
    }

    private void saveUser(final TripListJsonParser parser) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Every earlier UserInfo is deleted first, so at most one user remains, and it is
                // the one LauncherActivity finds through logged = true.
                realm.delete(UserInfo.class);
                UserInfo userInfo = realm.createObject(UserInfo.class);
                userInfo.setUserId(parser.getUserId());
                userInfo.setFirstName(parser.getFirstName());
                userInfo.setLastName(parser.getLastName());
                userInfo.setEmail(parser.getEmail());
                userInfo.setTripId(parser.getFirstTripId());
                userInfo.setLogged(true);
            }
        });
        // Closed once the synchronous transaction has committed, on the main thread.
        realm.close();
    }

    private void showError(String message) {
        DialogFactory.createSimpleOkErrorDialog(this, getString(R.string.login), message).show();
    }
}
