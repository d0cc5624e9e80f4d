package com.cc.rangerapp.util;

import io.realm.Realm;

/**
 * The UI thread's shared Realm: opened when the first RealmScopeListener raises the count, closed
 * when the last one lowers it to zero.
 */
public class RealmManager {

    private static Realm realm;
    private static int count = 0;

    public static Realm getRealm() {
        return realm;
    }

    public static void incrementCount() {
        if (count == 0 || realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        count++;
    }

    public static void decrementCount() {
        count--;
        if (count <= 0) {
            count = 0;
            if (realm != null) realm.close();
        }
    }
}
