/*
 * Part of the Realm stand-in (see Store): what RealmResults and RealmList share, their change
 * listeners and Flowables, called after each commit on the looper of the thread that registered.
 */
package io.realm;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import java.util.AbstractList;
import java.util.IdentityHashMap;
import java.util.Map;

abstract class LiveCollection<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final Map<RealmChangeListener<?>, Store.Registration> listeners = new IdentityHashMap<>();

    @Override
    public E first() {
        return get(0);
    }

    @Override
    public RealmQuery<E> where() {
        return new RealmQuery<>(() -> new java.util.ArrayList<>(this));
    }

    @Override
    public boolean isLoaded() {
        // Always true here, even for findAllAsync results, unlike Realm, where async results
        // report false until loaded.
        return true;
    }

    @Override
    public boolean isValid() {
        // Always true here; in Realm, results turn invalid once their Realm is closed.
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void addChangeListener(RealmChangeListener<? extends OrderedRealmCollection<E>> listener) {
        final RealmChangeListener<Object> l = (RealmChangeListener<Object>) (RealmChangeListener<?>) listener;
        listeners.put(listener, Store.register(() -> l.onChange(this)));
    }

    @Override
    public void removeChangeListener(RealmChangeListener<? extends OrderedRealmCollection<E>> listener) {
        Store.Registration registration = listeners.remove(listener);
        if (registration != null) Store.unregister(registration);
    }

    @Override
    public void removeAllChangeListeners() {
        for (Store.Registration registration : listeners.values()) Store.unregister(registration);
        listeners.clear();
    }

    /** Emits this collection at subscribe, then after each commit. */
    @SuppressWarnings("unchecked")
    <T extends LiveCollection<E>> Flowable<T> flowable() {
        final T self = (T) this;
        return Flowable.create(emitter -> {
            final Store.Registration registration = Store.register(() -> emitter.onNext(self));
            emitter.setCancellable(() -> Store.unregister(registration));
            emitter.onNext(self);
        }, BackpressureStrategy.LATEST);
    }
}
