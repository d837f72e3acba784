/*
 * Holds one process-wide Realm configuration and wraps basic write operations around it. init must
 * run first: it builds the configuration from the package name, schema version, optional modules,
 * optional migration and optional key, and installs it as Realm's default. Each write method opens
 * its own Realm from that configuration and runs one transaction. On any Throwable it prints the
 * error and cancels the transaction, and a finally block closes the Realm, so nothing is thrown to
 * the caller.
 */
package com.rt.lib.core.realm;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.Locale;

public class RealmUtil {
    private RealmConfiguration mRealmConfig;
    /**
     * Only a starting value; init replaces it with a package-based name.
     */
    private String mRealmName = "EX_REALM_MAIN";
    private String mKey;
    private long mVersion;
    private Context mContext;


    /*
         * 实例化
         */
    public static RealmUtil getInstance() {
        return RealmHolder.mgr;
    }

    /**
     * mRealmConfig stays null until a build in this method succeeds, so it must run before
     * newRealm or any write method.
     */
    public void init(Context context, String key, long version
            , RealmMigration migration
            , Object baseModule, Object... otherModules) {
        mContext = context;
        mKey = key;
        mVersion = version;
        // Upper-casing with Locale.ROOT keeps the name the same in every device locale; for
        // package com.example.app the name becomes EX_REALM_MAIN_COM.EXAMPLE.APP.realm.
        mRealmName = "EX_REALM_MAIN_" + getPackageName(mContext).toUpperCase(Locale.ROOT) + ".realm";
        // A failed build is reported and leaves mRealmConfig and the default configuration as
        // they were.
        try {
            RealmConfiguration.Builder builder = new RealmConfiguration.Builder(mContext);
            builder.name(mRealmName);
            builder.schemaVersion(mVersion);
            // otherModules is a varargs array and is non-null even when no extra modules are
            // passed, so the first branch runs whenever baseModule is set; the second is reached
            // only when null is passed explicitly.
            if (baseModule != null && otherModules != null) {
                builder.setModules(baseModule, otherModules);
            } else if (baseModule != null) {
                builder.setModules(baseModule);
            }
            // With no migration, a schema version change makes Realm delete the existing file
            // instead of failing.
            if (migration == null) {
                builder.deleteRealmIfMigrationNeeded();
            } else {
                builder.migration(migration);
            }
            if (mKey != null && mKey.length() > 0)
                builder.encryptionKey(mKey.getBytes());
            mRealmConfig = builder.build();
            Realm.setDefaultConfiguration(mRealmConfig);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Each call opens a new instance that the caller must close.
     */
    public Realm newRealm() {
        return Realm.getInstance(mRealmConfig);
    }

    /**
     * Copies the model into the database; the method returns null in every case, not the managed
     * copy.
     */
    public <E extends RealmObject> E insert(E model) {
        Realm realm = null;
        try {
            realm = newRealm();
            realm.beginTransaction();//开始一个事物
            realm.copyToRealm(model);//增加
            realm.commitTransaction();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Guarded by the null check alone, so a failure inside newRealm skips the cancel.
            if (realm != null) realm.cancelTransaction();
        } finally {
            if (realm != null) realm.close();
        }

        return null;
    }


    public <E extends RealmObject> RealmResults<E> deleteAll(Class<E> clazz) {
        Realm realm = null;
        try {
            realm = newRealm();
            realm.beginTransaction();//开始一个事物
            // Removes every stored object of the class inside the transaction.
            realm.allObjects(clazz).clear();
            realm.commitTransaction();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (realm != null) realm.cancelTransaction();
        } finally {
            if (realm != null) realm.close();
        }
        return null;
    }

    public <E extends RealmObject> E update(E obj) {
        Realm realm = null;
        try {
            realm = newRealm();
            realm.beginTransaction();//开始一个事物
            // Inserts the object or overwrites the stored one with the same primary key, so the
            // model class needs a primary key.
            realm.copyToRealmOrUpdate(obj);
            realm.commitTransaction();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (realm != null) realm.cancelTransaction();
        } finally {
            if (realm != null) realm.close();

        }

        return null;
    }

    public void reset() {
        try {
            // Opening and then closing the default instance happens before the delete, since Realm
            // will not delete a file that still has open instances.
            Realm realm = Realm.getDefaultInstance();
            if (realm != null) {
                realm.close();
            }
            Realm.removeDefaultConfiguration();
            Realm.deleteRealm(mRealmConfig);//删除
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Null or empty input returns without opening a Realm; all classes are cleared in one
     * transaction, so a failure part-way leaves every class unchanged.
     */
    public void clear(Class<? extends RealmObject>... models) {
        if (models == null || models.length == 0) return;
        Realm realm = null;
        try {
            realm = newRealm();
            int len = models.length;
            realm.beginTransaction();//开始一个事物
            for (int i = 0; i < len; i++) {
                realm.clear(models[i]);
            }
            realm.commitTransaction();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (realm != null) realm.cancelTransaction();
        } finally {
            if (realm != null) realm.close();
        }
    }


    /**
     * 获取包名
     */
    private String getPackageName(Context context) {
        String pkg = "";
        try {
            // If this throws, pkg stays empty and the file name has no package part.
            pkg = context.getPackageName();
            pkg = dealEmpty(pkg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return pkg;
    }

    private String dealEmpty(String src) {
        if (src == null || src.length() == 0)
            return "";
        return src;
    }

    //利用JAVA的类加载器的线程安全类
    private static class RealmHolder {
        private static final RealmUtil mgr = new RealmUtil();
    }
}
