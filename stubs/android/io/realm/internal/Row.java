// Stand-in for Realm's Row: in memory, one row's values, with links held as lists of target rows.
package io.realm.internal;

import java.util.ArrayList;
import java.util.List;

public class Row {
    private final Table table;
    private final Object[] values;

    Row(Table table) {
        this.table = table;
        values = new Object[(int) table.getColumnCount()];
        for (int i = 0; i < values.length; i++) {
            ColumnType type = table.getColumnType(i);
            values[i] = type == ColumnType.STRING ? "" : type == ColumnType.INTEGER ? (Object) 0L : new ArrayList<Row>();
        }
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return table.rows.indexOf(this);
    }

    public boolean isAttached() {
        return table.rows.contains(this);
    }

    public long getLong(long column) {
        return (Long) values[(int) column];
    }

    public void setLong(long column, long value) {
        values[(int) column] = value;
    }

    public String getString(long column) {
        return (String) values[(int) column];
    }

    public void setString(long column, String value) {
        values[(int) column] = value;
    }

    @SuppressWarnings("unchecked")
    public LinkView getLinkList(long column) {
        return new LinkView(table.getLinkTarget(column), (List<Row>) values[(int) column]);
    }

    /**
     * Realm's Row has no such copy; this one copies each link list too, so later link edits leave
     * the copy unchanged.
     */
    @SuppressWarnings("unchecked")
    Object[] copyValues() {
        Object[] copy = values.clone();
        for (int i = 0; i < copy.length; i++) {
            if (copy[i] instanceof List) {
                copy[i] = new ArrayList<Row>((List<Row>) copy[i]);
            }
        }
        return copy;
    }

    void setValues(Object[] saved) {
        System.arraycopy(saved, 0, values, 0, values.length);
    }
}
