// Stand-in for Realm: in memory, one store of tables per configuration path, shared by every instance opened on it.
package io.realm;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Store> STORES = new HashMap<String, Store>();
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration config;
    private final Store store;
    private List<Runnable> undo;
    private boolean closed;

    private static class Store {
        final Map<String, Table> tables = new LinkedHashMap<String, Table>();
        long version;
        int open;
    }

    private Realm(RealmConfiguration config, Store store) {
        this.config = config;
        this.store = store;
    }

    /**
     * Builds a new instance on every call, where real Realm hands back one reference-counted
     * instance per thread and configuration.
     */
    public static synchronized Realm getInstance(RealmConfiguration config) {
        if (config == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Store store = STORES.get(config.path);
        if (store == null) {
            STORES.put(config.path, store = new Store());
        }
        Realm realm = new Realm(config, store);
        try {
            realm.prepare();
        } catch (RealmMigrationNeededException e) {
            if (!config.deleteIfNeeded) {
                throw e;
            }
            store.tables.clear();
            realm.prepare();
        }
        store.open++;
        return realm;
    }

    public static Realm getDefaultInstance() {
        return getInstance(defaultConfiguration);
    }

    public static void setDefaultConfiguration(RealmConfiguration config) {
        defaultConfiguration = config;
    }

    public static void removeDefaultConfiguration() {
        defaultConfiguration = null;
    }

    public static synchronized boolean deleteRealm(RealmConfiguration config) {
        Store store = STORES.get(config.path);
        if (store != null && store.open > 0) {
            throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. Remember to close() all the instances of the Realm before deleting its file.");
        }
        return STORES.remove(config.path) != null;
    }

    private void prepare() {
        if (!store.tables.isEmpty() && store.version != config.version) {
            throw new RealmMigrationNeededException(getPath(), "Realm on disk need to migrate from v" + store.version + " to v" + config.version);
        }
        ImplicitTransaction transaction = new ImplicitTransaction(store.tables, getPath());
        for (RealmProxyMediator mediator : config.mediators) {
            for (Class<? extends RealmObject> clazz : mediator.getModelClasses()) {
                mediator.createTable(clazz, transaction);
            }
            for (Class<? extends RealmObject> clazz : mediator.getModelClasses()) {
                mediator.validateTable(clazz, transaction);
            }
        }
        store.version = config.version;
    }

    public String getPath() {
        return config.path;
    }

    /**
     * Checks only that this instance is open; real Realm also throws when an instance is used from
     * a thread other than the one that opened it.
     */
    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public void close() {
        if (!closed) {
            cancelTransaction();
            closed = true;
            synchronized (Realm.class) {
                store.open--;
            }
        }
    }

    /**
     * Does not refuse a nested begin as real Realm does; a second begin here just replaces the
     * undo list with fresh snapshots of every table.
     */
    public void beginTransaction() {
        checkIfValid();
        undo = new ArrayList<Runnable>();
        for (Table table : store.tables.values()) {
            undo.add(table.snapshot());
        }
    }

    public void commitTransaction() {
        undo = null;
    }

    public void cancelTransaction() {
        if (undo != null) {
            for (Runnable restore : undo) {
                restore.run();
            }
            undo = null;
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkIfValid();
        // Accepts writes with no open transaction, whereas real Realm throws IllegalStateException
        // for them.
        return get(clazz, table(clazz).addEmptyRow());
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        return mediator(modelClass(object)).copyOrUpdate(this, object, false, new HashMap<RealmObject, RealmObjectProxy>());
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<E>();
        for (E object : objects) {
            copies.add(copyToRealm(object));
        }
        return copies;
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        Class<? extends RealmObject> clazz = modelClass(object);
        if (!table(clazz).hasPrimaryKey()) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
        }
        return mediator(clazz).copyOrUpdate(this, object, true, new HashMap<RealmObject, RealmObjectProxy>());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(this, clazz);
    }

    public <E extends RealmObject> RealmResults<E> allObjects(Class<E> clazz) {
        checkIfValid();
        return new RealmResults<E>(this, clazz, table(clazz).getRows());
    }

    public void clear(Class<? extends RealmObject> clazz) {
        checkIfValid();
        table(clazz).clear();
    }

    <E extends RealmObject> E get(Class<E> clazz, Row row) {
        E object = mediator(clazz).newInstance(clazz);
        object.row = row;
        object.realm = this;
        return object;
    }

    private Table table(Class<? extends RealmObject> clazz) {
        return store.tables.get(mediator(clazz).getTableName(clazz));
    }

    private RealmProxyMediator mediator(Class<? extends RealmObject> clazz) {
        for (RealmProxyMediator mediator : config.mediators) {
            if (mediator.getModelClasses().contains(clazz)) {
                return mediator;
            }
        }
        throw new IllegalArgumentException(clazz + " is not part of the schema for this Realm.");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends RealmObject> modelClass(RealmObject object) {
        return (Class<? extends RealmObject>) (object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass());
    }
}
