// Stand-in for Realm's RealmMigration: in memory, only the type a configuration accepts.
package io.realm;

public interface RealmMigration {
}
