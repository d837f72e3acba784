// Stand-in for Realm's proxy marker: in memory, marks a model object bound to a stored row.
package io.realm.internal;

public interface RealmObjectProxy {
}
