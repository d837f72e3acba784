// Stand-in for Realm's Table: in memory, named typed columns and a list of rows.
package io.realm.internal;

import java.util.ArrayList;
import java.util.List;

public class Table {
    private final String name;
    private final List<String> names = new ArrayList<String>();
    private final List<ColumnType> types = new ArrayList<ColumnType>();
    private final List<Table> targets = new ArrayList<Table>();
    private String primaryKey = "";
    final List<Row> rows = new ArrayList<Row>();

    Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long addColumn(ColumnType type, String name) {
        return addColumnLink(type, name, null);
    }

    public long addColumnLink(ColumnType type, String name, Table target) {
        names.add(name);
        types.add(type);
        targets.add(target);
        return names.size() - 1;
    }

    public void setPrimaryKey(String field) {
        // The field name is stored unchecked here, whereas Realm throws IllegalArgumentException
        // when the table has no such column.
        primaryKey = field;
    }

    public boolean hasPrimaryKey() {
        return primaryKey.length() > 0;
    }

    public long getColumnCount() {
        return names.size();
    }

    public String getColumnName(long index) {
        return names.get((int) index);
    }

    public ColumnType getColumnType(long index) {
        return types.get((int) index);
    }

    public long getColumnIndex(String name) {
        return names.indexOf(name);
    }

    public Table getLinkTarget(long index) {
        return targets.get((int) index);
    }

    public boolean hasSameSchema(Table other) {
        return names.equals(other.names) && types.equals(other.types);
    }

    public Row addEmptyRow() {
        Row row = new Row(this);
        rows.add(row);
        return row;
    }

    public List<Row> getRows() {
        return new ArrayList<Row>(rows);
    }

    public void remove(Row row) {
        rows.remove(row);
    }

    public void clear() {
        rows.clear();
    }

    /** Returns the action that puts the rows and their values back as they are now. */
    public Runnable snapshot() {
        final List<Row> saved = new ArrayList<Row>(rows);
        final List<Object[]> values = new ArrayList<Object[]>();
        for (Row row : saved) {
            values.add(row.copyValues());
        }
        return new Runnable() {
            @Override
            public void run() {
                rows.clear();
                rows.addAll(saved);
                for (int i = 0; i < saved.size(); i++) {
                    saved.get(i).setValues(values.get(i));
                }
            }
        };
    }
}
