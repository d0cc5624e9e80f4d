/*
 * Stand-in for io.realm.RealmModel (see Store): the mark of a model class.
 */
package io.realm;

public interface RealmModel {
}
