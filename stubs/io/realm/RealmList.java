/*
 * Stand-in for io.realm.RealmList (see Store): a plain list, which a model's field holds.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmList<E> extends LiveCollection<E> {

    private final List<E> items = new ArrayList<>();

    public RealmList() {
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int index, E element) {
        // Unlike managed Realm lists, changes here need no open transaction.
        items.add(index, element);
    }

    @Override
    public E set(int index, E element) {
        return items.set(index, element);
    }

    @Override
    public E remove(int index) {
        return items.remove(index);
    }
}
