/*
 * Routes Realm's per-class schema, creation and copy operations for the two picker history models
 * to their proxy classes. Each override compares the requested class with TBHistoryPickerOrder and
 * then TBHistoryGoods, calls the matching static method or constructor on that class's RealmProxy,
 * and throws getMissingProxyClassException for any other class. All methods except getModelClasses
 * and copyOrUpdate first pass the class to checkClass. MODEL_CLASSES lists the same two classes,
 * so supporting another model means adding it there and adding a branch in every method.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@io.realm.annotations.RealmModule
class RTModulesMediator extends RealmProxyMediator {

    /**
     * Fixed list of model classes, built once when the class loads and wrapped unmodifiable so
     * callers of getModelClasses cannot change it.
     */
    private static final List<Class<? extends RealmObject>> MODEL_CLASSES;
    static {
        List<Class<? extends RealmObject>> modelClasses = new ArrayList<Class<? extends RealmObject>>();
        modelClasses.add(com.rt.picker.storage.table.TBHistoryPickerOrder.class);
        modelClasses.add(com.rt.picker.storage.table.TBHistoryGoods.class);
        MODEL_CLASSES = Collections.unmodifiableList(modelClasses);
    }

    @Override
    public Table createTable(Class<? extends RealmObject> clazz, ImplicitTransaction transaction) {
        checkClass(clazz);

        // Each class builds its own table inside the given transaction, and the proxy's initTable
        // returns it.
        if (clazz.equals(com.rt.picker.storage.table.TBHistoryPickerOrder.class)) {
            return TBHistoryPickerOrderRealmProxy.initTable(transaction);
        } else if (clazz.equals(com.rt.picker.storage.table.TBHistoryGoods.class)) {
            return TBHistoryGoodsRealmProxy.initTable(transaction);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void validateTable(Class<? extends RealmObject> clazz, ImplicitTransaction transaction) {
        checkClass(clazz);

        // Unlike createTable this returns nothing; the proxy's validateTable does the checking
        // against the transaction.
        if (clazz.equals(com.rt.picker.storage.table.TBHistoryPickerOrder.class)) {
            TBHistoryPickerOrderRealmProxy.validateTable(transaction);
        } else if (clazz.equals(com.rt.picker.storage.table.TBHistoryGoods.class)) {
            TBHistoryGoodsRealmProxy.validateTable(transaction);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public List<String> getFieldNames(Class<? extends RealmObject> clazz) {
        checkClass(clazz);

        // Field names come straight from the proxy class of the requested model.
        if (clazz.equals(com.rt.picker.storage.table.TBHistoryPickerOrder.class)) {
            return TBHistoryPickerOrderRealmProxy.getFieldNames();
        } else if (clazz.equals(com.rt.picker.storage.table.TBHistoryGoods.class)) {
            return TBHistoryGoodsRealmProxy.getFieldNames();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public String getTableName(Class<? extends RealmObject> clazz) {
        checkClass(clazz);

        // The table name is taken from the proxy rather than derived from the class here.
        if (clazz.equals(com.rt.picker.storage.table.TBHistoryPickerOrder.class)) {
            return TBHistoryPickerOrderRealmProxy.getTableName();
        } else if (clazz.equals(com.rt.picker.storage.table.TBHistoryGoods.class)) {
            return TBHistoryGoodsRealmProxy.getTableName();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <T extends RealmObject> T newInstance(Class<T> clazz) {
        checkClass(clazz);

        if (clazz.equals(com.rt.picker.storage.table.TBHistoryPickerOrder.class)) {
            // clazz.cast turns the proxy instance back into the caller's type T.
            return clazz.cast(new TBHistoryPickerOrderRealmProxy());
        } else if (clazz.equals(com.rt.picker.storage.table.TBHistoryGoods.class)) {
            return clazz.cast(new TBHistoryGoodsRealmProxy());
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public List<Class<? extends RealmObject>> getModelClasses() {
        // Returns the shared unmodifiable list, not a copy.
        return MODEL_CLASSES;
    }

    @Override
    public Map<String, Long> getColumnIndices(Class<? extends RealmObject> clazz) {
        checkClass(clazz);

        // The column index map is supplied by the proxy of the requested class.
        if (clazz.equals(com.rt.picker.storage.table.TBHistoryPickerOrder.class)) {
            return TBHistoryPickerOrderRealmProxy.getColumnIndices();
        } else if (clazz.equals(com.rt.picker.storage.table.TBHistoryGoods.class)) {
            return TBHistoryGoodsRealmProxy.getColumnIndices();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * There is no checkClass call here; an unknown class still ends at the final exception.
     */
    @Override
    public <E extends RealmObject> E copyOrUpdate(Realm realm, E object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {

        // This cast is correct because object is either
        // generated by RealmProxy or the original type.
        @SuppressWarnings("unchecked")
        Class<E> clazz = (Class<E>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // Dispatch uses the resolved model class, so a proxy instance and a plain instance of the
        // same model reach the same proxy's copyOrUpdate; update and cache pass through unchanged.
        if (clazz.equals(com.rt.picker.storage.table.TBHistoryPickerOrder.class)) {
            return clazz.cast(TBHistoryPickerOrderRealmProxy.copyOrUpdate(realm, (com.rt.picker.storage.table.TBHistoryPickerOrder) object, update, cache));
        } else if (clazz.equals(com.rt.picker.storage.table.TBHistoryGoods.class)) {
            return clazz.cast(TBHistoryGoodsRealmProxy.copyOrUpdate(realm, (com.rt.picker.storage.table.TBHistoryGoods) object, update, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmObject> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        checkClass(clazz);

        // The update flag is passed through to the proxy along with the JSON object.
        if (clazz.equals(com.rt.picker.storage.table.TBHistoryPickerOrder.class)) {
            return clazz.cast(TBHistoryPickerOrderRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.rt.picker.storage.table.TBHistoryGoods.class)) {
            return clazz.cast(TBHistoryGoodsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmObject> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        checkClass(clazz);

        // The stream variant takes no update flag, only the realm and the reader.
        if (clazz.equals(com.rt.picker.storage.table.TBHistoryPickerOrder.class)) {
            return clazz.cast(TBHistoryPickerOrderRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.rt.picker.storage.table.TBHistoryGoods.class)) {
            return clazz.cast(TBHistoryGoodsRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }
}
