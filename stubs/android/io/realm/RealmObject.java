// Stand-in for Realm's RealmObject: in memory, a model object that a Realm binds to a stored row.
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {
    protected Row row;
    protected Realm realm;

    public boolean isValid() {
        return row != null && row.isAttached();
    }
}
