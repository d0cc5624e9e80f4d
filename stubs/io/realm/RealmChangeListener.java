/*
 * Stand-in for io.realm.RealmChangeListener (see Store).
 */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
