// Stand-in for Realm's RealmConfiguration: in memory, names a store and the generated mediators of its modules.
package io.realm;

import android.content.Context;

import io.realm.internal.RealmProxyMediator;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class RealmConfiguration {
    final String path;
    final long version;
    final boolean deleteIfNeeded;
    final List<RealmProxyMediator> mediators;

    private RealmConfiguration(Builder builder) {
        path = new File(builder.folder, builder.name).getAbsolutePath();
        version = builder.version;
        deleteIfNeeded = builder.deleteIfNeeded;
        mediators = builder.mediators;
    }

    public static class Builder {
        private final File folder;
        private String name = "default.realm";
        private long version;
        private boolean deleteIfNeeded;
        private final List<RealmProxyMediator> mediators = new ArrayList<RealmProxyMediator>();

        public Builder(Context context) {
            folder = context.getFilesDir();
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long version) {
            // Realm refuses a negative schema version with an IllegalArgumentException, but this
            // stub keeps any value.
            this.version = version;
            return this;
        }

        public Builder setModules(Object baseModule, Object... otherModules) {
            mediators.clear();
            mediators.add(mediator(baseModule));
            for (Object module : otherModules) {
                mediators.add(mediator(module));
            }
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            deleteIfNeeded = true;
            return this;
        }

        /** A store in memory is never migrated: a changed schema version is dropped or refused. */
        public Builder migration(RealmMigration migration) {
            return this;
        }

        /** A store in memory holds nothing at rest to encrypt. */
        public Builder encryptionKey(byte[] key) {
            // Realm throws IllegalArgumentException for a null key or one that is not 64 bytes
            // long, but this stub accepts any key and ignores it.
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }

        private static RealmProxyMediator mediator(Object module) {
            String name = "io.realm." + module.getClass().getSimpleName() + "Mediator";
            try {
                Constructor<?> constructor = Class.forName(name).getDeclaredConstructor();
                constructor.setAccessible(true);
                return (RealmProxyMediator) constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("Could not create the mediator " + name, e);
            }
        }
    }
}
