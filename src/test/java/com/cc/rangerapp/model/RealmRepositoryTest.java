package com.cc.rangerapp.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cc.rangerapp.Stores;
import com.cc.rangerapp.model.message.MessageAlert;
import com.cc.rangerapp.model.repository.local.RealmRepository;

import io.reactivex.disposables.Disposable;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealmRepositoryTest {

    @Test
    public void openAlertsEmitAgainAfterACommit() {
        Stores.userAndPark();
        Realm realm = Realm.getDefaultInstance();
        List<Integer> sizes = new ArrayList<>();
        Disposable subscription = new RealmRepository(realm).getAllOpenAlerts()
                .subscribe(alerts -> sizes.add(alerts.size()));

        realm.executeTransaction(r -> {
            r.createObject(MessageAlert.class).setId(1);
            MessageAlert solved = r.createObject(MessageAlert.class);
            solved.setId(2);
            solved.setSolved(true);
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(0, 1), sizes);
        subscription.dispose();
        realm.close();
    }
}
