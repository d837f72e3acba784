// Stand-in for Realm's RealmResults: in memory, the rows a query found, read back through the proxies.
package io.realm;

import io.realm.internal.Row;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Row> rows;

    RealmResults(Realm realm, Class<E> clazz, List<Row> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return realm.get(clazz, rows.get(index));
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** Deletes the found rows from the Realm. */
    @Override
    public void clear() {
        for (Row row : rows) {
            row.getTable().remove(row);
        }
        rows.clear();
    }
}
