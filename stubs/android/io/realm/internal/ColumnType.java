// Stand-in for Realm's column types: in memory, the kinds of column the model classes use.
package io.realm.internal;

public enum ColumnType {
    INTEGER, STRING, LINK_LIST
}
