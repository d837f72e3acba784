/*
 * Backs the TBHistoryGoods model with a row of the class_TBHistoryGoods table. Each getter and
 * setter checks that the realm is still valid, then reads or writes the row's column at a cached
 * index. initTable creates the six columns when the table is absent. validateTable must run before
 * any accessor, because it fills the static column indices and the name-to-index map from the
 * stored table, and it rejects a schema whose column count, names or types differ. Rows are added
 * from a JSONObject, from a streaming JsonReader, or by copying another TBHistoryGoods, while
 * equality and hashing go by realm path, table name and row index rather than by field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.rt.picker.storage.table.TBHistoryGoods;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass whose accessors replace the model's plain fields with reads and writes on the
 * underlying row; the realm and row fields it uses are inherited.
 */
public class TBHistoryGoodsRealmProxy extends TBHistoryGoods
        implements RealmObjectProxy {

    /**
     * Column positions shared by every instance; they keep Java's default of 0 until validateTable
     * assigns them from the stored table.
     */
    private static long INDEX_NAME ;
    private static long INDEX_SPEC ;
    private static long INDEX_PRODUCTCOUNT ;
    private static long INDEX_ARTNO ;
    private static long INDEX_BARCODE ;
    private static long INDEX_LACKNUMBER ;
    /**
     * Name-to-index map built by validateTable, so getColumnIndices returns null before that call.
     */
    private static Map<String, Long> columnIndices;
    private static final List<String> FIELD_NAMES;
    static {
        // The order matches the columns initTable adds, and validateTable looks up each of these
        // names in turn.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("name");
        fieldNames.add("spec");
        fieldNames.add("productCount");
        fieldNames.add("artNo");
        fieldNames.add("barcode");
        fieldNames.add("lackNumber");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Every accessor calls checkIfValid before touching the row, so the validity check always runs
     * before any read or write.
     */
    public String getName() {
        realm.checkIfValid();
        return row.getString(INDEX_NAME);
    }

    public void setName(String value) {
        realm.checkIfValid();
        row.setString(INDEX_NAME, value);
    }

    public String getSpec() {
        realm.checkIfValid();
        return row.getString(INDEX_SPEC);
    }

    public void setSpec(String value) {
        realm.checkIfValid();
        row.setString(INDEX_SPEC, value);
    }

    /**
     * Stored in a STRING column, so the count is kept and returned as text, not as a number.
     */
    public String getProductCount() {
        realm.checkIfValid();
        return row.getString(INDEX_PRODUCTCOUNT);
    }

    public void setProductCount(String value) {
        realm.checkIfValid();
        row.setString(INDEX_PRODUCTCOUNT, value);
    }

    public String getArtNo() {
        realm.checkIfValid();
        return row.getString(INDEX_ARTNO);
    }

    public void setArtNo(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ARTNO, value);
    }

    public String getBarcode() {
        realm.checkIfValid();
        return row.getString(INDEX_BARCODE);
    }

    public void setBarcode(String value) {
        realm.checkIfValid();
        row.setString(INDEX_BARCODE, value);
    }

    /**
     * The column holds a long and is narrowed to int, so only the low 32 bits survive: a stored
     * 4294967303 (2^32 + 7) reads back as 7.
     */
    public int getLackNumber() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_LACKNUMBER);
    }

    /**
     * The int widens to long without loss, so any int value round-trips through getLackNumber.
     */
    public void setLackNumber(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_LACKNUMBER, value);
    }

    /**
     * Creates the table and its columns only when it is absent; an existing table is returned
     * untouched even if its columns differ, and it is validateTable that compares the schema.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_TBHistoryGoods")) {
            Table table = transaction.getTable("class_TBHistoryGoods");
            // Column types here must match the checks in validateTable: five STRING columns
            // followed by one INTEGER.
            table.addColumn(ColumnType.STRING, "name");
            table.addColumn(ColumnType.STRING, "spec");
            table.addColumn(ColumnType.STRING, "productCount");
            table.addColumn(ColumnType.STRING, "artNo");
            table.addColumn(ColumnType.STRING, "barcode");
            table.addColumn(ColumnType.INTEGER, "lackNumber");
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_TBHistoryGoods");
    }

    /**
     * Checks the stored table against this model and caches the column indices, throwing
     * RealmMigrationNeededException on the first mismatch found.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_TBHistoryGoods")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The TBHistoryGoods class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_TBHistoryGoods");
        // Checking the count first keeps the loop below within range for indices 0 to 5; a table
        // with seven columns is rejected even if all six expected names are present.
        if (table.getColumnCount() != 6) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 6 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Records each stored column's type under its name so the per-field type checks below can
        // look them up.
        for (long i = 0; i < 6; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // A fresh map replaces the old one before the loop, so if a name is missing the exception
        // leaves the map filled only up to that name.
        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // getColumnIndex yields -1 for an absent name, and the first such name in FIELD_NAMES
            // order decides the message.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type TBHistoryGoods");
            }
            columnIndices.put(fieldName, index);
        }
        // These statics are assigned before the type checks run, so a later type mismatch still
        // leaves them pointing at the stored table's columns.
        INDEX_NAME = table.getColumnIndex("name");
        INDEX_SPEC = table.getColumnIndex("spec");
        INDEX_PRODUCTCOUNT = table.getColumnIndex("productCount");
        INDEX_ARTNO = table.getColumnIndex("artNo");
        INDEX_BARCODE = table.getColumnIndex("barcode");
        INDEX_LACKNUMBER = table.getColumnIndex("lackNumber");

        // Each field is checked for presence and then for its exact column type, and the first
        // failure stops validation.
        if (!columnTypes.containsKey("name")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'name'");
        }
        if (columnTypes.get("name") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'name'");
        }
        if (!columnTypes.containsKey("spec")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'spec'");
        }
        if (columnTypes.get("spec") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'spec'");
        }
        if (!columnTypes.containsKey("productCount")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'productCount'");
        }
        if (columnTypes.get("productCount") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'productCount'");
        }
        if (!columnTypes.containsKey("artNo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'artNo'");
        }
        if (columnTypes.get("artNo") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'artNo'");
        }
        if (!columnTypes.containsKey("barcode")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'barcode'");
        }
        if (columnTypes.get("barcode") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'barcode'");
        }
        if (!columnTypes.containsKey("lackNumber")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lackNumber'");
        }
        // lackNumber must be INTEGER, the column type that getLong and setLong read and write.
        if (columnTypes.get("lackNumber") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'lackNumber'");
        }
    }

    public static String getTableName() {
        return "class_TBHistoryGoods";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Always creates a new row before reading any key, so a JSONException raised by a later field
     * leaves the row with the earlier fields already set. For {"name":null,"lackNumber":3}, name
     * becomes "", lackNumber becomes 3, and the other fields keep the new row's defaults.
     */
    public static TBHistoryGoods createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        TBHistoryGoods obj = realm.createObject(TBHistoryGoods.class);
        if (json.has("name")) {
            // An explicit JSON null is stored as an empty string, while an absent key leaves the
            // field unset.
            if (json.isNull("name")) {
                obj.setName("");
            } else {
                obj.setName(json.getString("name"));
            }
        }
        if (json.has("spec")) {
            if (json.isNull("spec")) {
                obj.setSpec("");
            } else {
                obj.setSpec(json.getString("spec"));
            }
        }
        if (json.has("productCount")) {
            if (json.isNull("productCount")) {
                obj.setProductCount("");
            } else {
                obj.setProductCount(json.getString("productCount"));
            }
        }
        if (json.has("artNo")) {
            if (json.isNull("artNo")) {
                obj.setArtNo("");
            } else {
                obj.setArtNo(json.getString("artNo"));
            }
        }
        if (json.has("barcode")) {
            if (json.isNull("barcode")) {
                obj.setBarcode("");
            } else {
                obj.setBarcode(json.getString("barcode"));
            }
        }
        // For the int field, both an absent key and a null value leave the row's value unchanged.
        if (json.has("lackNumber") && !json.isNull("lackNumber")) {
            obj.setLackNumber(json.getInt("lackNumber"));
        }
        return obj;
    }

    /**
     * Expects the reader to be positioned at the start of an object and consumes it through its
     * closing brace. Keys may come in any order, and if a key repeats, its last value wins.
     */
    public static TBHistoryGoods createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        TBHistoryGoods obj = realm.createObject(TBHistoryGoods.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("name")) {
                // The null token is skipped so that the next nextName call reads the following key
                // instead of failing on an unread value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setName("");
                } else {
                    obj.setName(reader.nextString());
                }
            } else if (name.equals("spec")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setSpec("");
                } else {
                    obj.setSpec(reader.nextString());
                }
            } else if (name.equals("productCount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setProductCount("");
                } else {
                    obj.setProductCount(reader.nextString());
                }
            } else if (name.equals("artNo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setArtNo("");
                } else {
                    obj.setArtNo(reader.nextString());
                }
            } else if (name.equals("barcode")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setBarcode("");
                } else {
                    obj.setBarcode(reader.nextString());
                }
            } else if (name.equals("lackNumber")) {
                // A null lackNumber is consumed but not written, so the row keeps its existing
                // value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    obj.setLackNumber(reader.nextInt());
                }
            } else {
                // Unknown keys are skipped together with their whole value, including nested
                // objects or arrays.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object whose realm has the same file path as the target is returned as is; one with a
     * null realm, or a realm at another path, is copied into a new row.
     */
    public static TBHistoryGoods copyOrUpdate(Realm realm, TBHistoryGoods object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * The source is entered in the cache before its fields are copied, mapping it to the new row's
     * proxy. Null strings become empty strings.
     */
    public static TBHistoryGoods copy(Realm realm, TBHistoryGoods newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        TBHistoryGoods realmObject = realm.createObject(TBHistoryGoods.class);
        cache.put(newObject, (RealmObjectProxy)realmObject);
        realmObject.setName((newObject.getName() != null) ? newObject.getName() : "");
        realmObject.setSpec((newObject.getSpec() != null) ? newObject.getSpec() : "");
        realmObject.setProductCount((newObject.getProductCount() != null) ? newObject.getProductCount() : "");
        realmObject.setArtNo((newObject.getArtNo() != null) ? newObject.getArtNo() : "");
        realmObject.setBarcode((newObject.getBarcode() != null) ? newObject.getBarcode() : "");
        // lackNumber is a primitive int, so it is copied directly without a null check.
        realmObject.setLackNumber(newObject.getLackNumber());
        return realmObject;
    }

    /**
     * Overwrites all six fields of an existing row with the source's values, turning null strings
     * into empty strings, and returns the same row object.
     */
    static TBHistoryGoods update(Realm realm, TBHistoryGoods realmObject, TBHistoryGoods newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setName((newObject.getName() != null) ? newObject.getName() : "");
        realmObject.setSpec((newObject.getSpec() != null) ? newObject.getSpec() : "");
        realmObject.setProductCount((newObject.getProductCount() != null) ? newObject.getProductCount() : "");
        realmObject.setArtNo((newObject.getArtNo() != null) ? newObject.getArtNo() : "");
        realmObject.setBarcode((newObject.getBarcode() != null) ? newObject.getBarcode() : "");
        realmObject.setLackNumber(newObject.getLackNumber());
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object is reported without reading any column, so no getter runs against the
        // row.
        if (!isValid()) { return "Invalid object"; }
        return "TBHistoryGoods = [" +
                "{name:" + getName() +
                "},{spec:" + getSpec() +
                "},{productCount:" + getProductCount() +
                "},{artNo:" + getArtNo() +
                "},{barcode:" + getBarcode() +
                "},{lackNumber:" + getLackNumber() +
                "}]";
    }

    @Override
    public int hashCode() {
        // The hash combines the realm path, table name and row index, matching the fields equals
        // compares.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits: for rowIndex 4294967299 (2^32 + 3), the high word 1
        // XOR the low word 3 gives 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Class equality means a plain unmanaged TBHistoryGoods never equals a proxy, even if
        // every field holds the same value.
        if (o == null || getClass() != o.getClass()) return false;

        TBHistoryGoodsRealmProxy aTBHistoryGoods = (TBHistoryGoodsRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aTBHistoryGoods.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aTBHistoryGoods.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aTBHistoryGoods.row.getIndex()) return false;

        return true;
    }

}
