/*
 * Stand-in for io.realm.OrderedRealmCollection (see Store): the lists an adapter can show.
 */
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {

    E first();

    RealmQuery<E> where();

    boolean isLoaded();

    boolean isValid();

    /** Tells the listener after each commit, on this thread's looper, while it is registered. */
    void addChangeListener(RealmChangeListener<? extends OrderedRealmCollection<E>> listener);

    void removeChangeListener(RealmChangeListener<? extends OrderedRealmCollection<E>> listener);

    void removeAllChangeListeners();
}
