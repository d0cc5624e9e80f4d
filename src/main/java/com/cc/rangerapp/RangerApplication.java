package com.cc.rangerapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.cc.rangerapp.model.message.Message;
import com.cc.rangerapp.network.RouteMessage;
import com.cc.rangerapp.network.Router;
import com.cc.rangerapp.util.ZentatecUtils;
import com.zentatec.ngx.SKMapsInitializationListener;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.doubango.ngn.NgnApplication;

import timber.log.Timber;

/**
 * Starts the app's shared parts: logging, the local store, the map library, the notification
 * channel that WidgetUtils posts to, and the routing of the messages the user creates.
 */
public class RangerApplication extends NgnApplication {

    private final Set<String> routed = new HashSet<>();
    private RealmResults<Message> outbox;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A failed send leaves its message at type 0: at the RockSTAR task's period, while the Router
     * has nothing queued, the messages still unsent are handed to it again.
     */
    private final Runnable routeAgain = new Runnable() {
        @Override
        public void run() {
            if (Router.getInstance().isQueueEmpty()) {
                routed.clear();
                route(outbox);
            }
            handler.postDelayed(this, TimeUnit.SECONDS.toMillis(MainActivity.ROCKSTAR_TASK_PERIOD_SECONDS));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(new Timber.DebugTree());
        Realm.init(this);
        ZentatecUtils.initZentatec(this, new SKMapsInitializationListener() {
            @Override
            public void onLibraryInitialized(boolean isSuccessful) {
                Timber.d("Map library initialized: %s", isSuccessful);
            }
        });
        routeNewMessages();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getString(R.string.sensa_channel),
                    getString(R.string.sensa_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    /**
     * Called in emulated processes only (never on a device): stops the routing there.
     */
    @Override
    public void onTerminate() {
        outbox.removeAllChangeListeners();
        handler.removeCallbacks(routeAgain);
        super.onTerminate();
    }

    /**
     * Hands each message the user creates (transmission type 0) to the Router once stored. Delivery
     * receipts (type 5) are routed by SendAckReadMessageService itself.
     */
    private void routeNewMessages() {
        outbox = Realm.getDefaultInstance().where(Message.class).equalTo("transmissionType", 0).findAll();
        outbox.addChangeListener(new RealmChangeListener<RealmResults<Message>>() {
            @Override
            public void onChange(RealmResults<Message> messages) {
                route(messages);
            }
        });
        handler.postDelayed(routeAgain, TimeUnit.SECONDS.toMillis(MainActivity.ROCKSTAR_TASK_PERIOD_SECONDS));
    }

    private void route(RealmResults<Message> messages) {
        for (Message message : messages) {
            if (message.getMessageType() != 5 && routed.add(message.getId())) {
                Router.getInstance().withContext(this).addMessage(new RouteMessage(message.getMessageType(), message.getId()));
            }
        }
    }

}
