package com.cc.rangerapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import org.doubango.ngn.NgnApplication;

import io.realm.Realm;

import timber.log.Timber;

/**
 * Starts the app's shared parts: logging, the local store and the notification channel that
 * WidgetUtils posts to.
 */
public class RangerApplication extends NgnApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(new Timber.DebugTree());
        Realm.init(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getString(R.string.sensa_channel),
                    getString(R.string.sensa_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }
}
