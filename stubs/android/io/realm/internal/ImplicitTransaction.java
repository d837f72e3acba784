// Stand-in for Realm's schema transaction: in memory, the tables of one open store by name.
package io.realm.internal;

import java.util.Map;

public class ImplicitTransaction {
    private final Map<String, Table> tables;
    private final String path;

    public ImplicitTransaction(Map<String, Table> tables, String path) {
        this.tables = tables;
        this.path = path;
    }

    public boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    public Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            tables.put(name, table = new Table(name));
        }
        return table;
    }

    public String getPath() {
        return path;
    }
}
