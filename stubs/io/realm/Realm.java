/*
 * Stand-in for io.realm.Realm (Realm's native library does not load on the JVM). Every instance
 * is a handle on the one in-memory Store of the process.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm {

    private static final ExecutorService asyncExecutor = Executors.newSingleThreadExecutor();
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private Realm() {
    }

    /**
     * Does nothing; Realm needs init before getDefaultInstance, but these instances work without
     * it.
     */
    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        // A new handle on each call, unlike Realm's cached, reference-counted instance per thread.
        return new Realm();
    }

    public void close() {
        // Only sets a flag; Realm throws when a closed instance is used, but this one keeps
        // working.
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(() -> Store.all(clazz));
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        // Realm throws here when the class has a primary key; this never sets the key field.
        return Store.create(clazz, null, false);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        return Store.create(clazz, primaryKeyValue, true);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        @SuppressWarnings("unchecked")
        List<? extends RealmObject> objects = (List<? extends RealmObject>) (List<?>) Store.all(clazz);
        Store.delete(objects);
    }

    public void beginTransaction() {
        Store.begin();
    }

    public void commitTransaction() {
        Store.commit();
    }

    public void cancelTransaction() {
        Store.cancel();
    }

    public boolean isInTransaction() {
        return Store.writeLock.isHeldByCurrentThread();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnError onError) {
        executeTransactionAsync(transaction, null, onError);
    }

    /** Runs the transaction on a background thread with its own instance; the callbacks come on this thread's looper. */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        Looper looper = Looper.myLooper();
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        asyncExecutor.execute(() -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.executeTransaction(transaction);
                if (onSuccess != null) handler.post(onSuccess::onSuccess);
            } catch (final Throwable e) {
                if (onError != null) handler.post(() -> onError.onError(e));
            } finally {
                realm.close();
            }
        });
    }
}
