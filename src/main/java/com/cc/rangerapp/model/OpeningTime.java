/*
 * Realm type with no fields; Park keeps a list of them.
 */
package com.cc.rangerapp.model;

import io.realm.RealmObject;

public class OpeningTime extends RealmObject {
}
