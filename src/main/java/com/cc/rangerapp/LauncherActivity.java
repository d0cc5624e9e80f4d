package com.cc.rangerapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cc.rangerapp.loadingtrip.DownloadParkLayerActivity;
import com.cc.rangerapp.model.Trip;
import com.cc.rangerapp.model.UserInfo;

import io.realm.Realm;

/**
 * Entry point: a user who is not logged in goes to the login, one whose trip is not downloaded
 * to the download, others to the main screen.
 */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<? extends Activity> next;
        Realm realm = Realm.getDefaultInstance();
        if (realm.where(UserInfo.class).equalTo("logged", true).findFirst() == null) {
            next = LoginActivity.class;
        } else if (realm.where(Trip.class).equalTo("downloaded", true).findFirst() == null) {
            next = DownloadParkLayerActivity.class;
        } else {
            next = MainActivity.class;
        }
        realm.close();
        Intent intent = new Intent(this, next);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
