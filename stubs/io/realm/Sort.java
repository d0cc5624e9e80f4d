/*
 * Stand-in for io.realm.Sort (see Store).
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
