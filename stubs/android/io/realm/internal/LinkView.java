// Stand-in for Realm's LinkView: in memory, the ordered target rows of one link-list cell.
package io.realm.internal;

import java.util.List;

public class LinkView {
    private final Table target;
    private final List<Row> rows;

    LinkView(Table target, List<Row> rows) {
        this.target = target;
        this.rows = rows;
        // Drops links to deleted rows on each read; Realm drops them at deletion.
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (!rows.get(i).isAttached()) {
                rows.remove(i);
            }
        }
    }

    public void add(long rowIndex) {
        rows.add(target.rows.get((int) rowIndex));
    }

    public void clear() {
        rows.clear();
    }

    public long size() {
        return rows.size();
    }

    public Row getUncheckedRow(long index) {
        return rows.get((int) index);
    }
}
