// Stand-in for Realm's RealmMigrationNeededException: in memory, a stored schema that differs from the model.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    private final String path;

    public RealmMigrationNeededException(String path, String msg) {
        super(msg);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
