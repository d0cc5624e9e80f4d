/*
 * Stand-in for io.realm.RealmResults (see Store): live results, evaluated again from their query
 * whenever the store has changed since they were last read.
 */
package io.realm;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

public class RealmResults<E> extends LiveCollection<E> {

    private final Supplier<List<E>> query;
    private List<E> rows;
    private long version = -1;

    RealmResults(Supplier<List<E>> query) {
        this.query = query;
    }

    private List<E> rows() {
        long now = Store.version();
        if (rows == null || version != now) {
            rows = query.get();
            version = now;
        }
        return rows;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Iterates over the results as they are when iteration starts, as Realm's snapshots do. */
    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public Flowable<RealmResults<E>> asFlowable() {
        return flowable();
    }
}
