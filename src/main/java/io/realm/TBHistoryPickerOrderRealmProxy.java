/*
 * Maps TBHistoryPickerOrder objects onto rows of the "class_TBHistoryPickerOrder" table, reading
 * and writing each field through the row at a column position held in static fields. initTable
 * builds the table, and the TBHistoryGoods table its list links to if that is missing;
 * validateTable checks an existing table and fills the column positions the accessors rely on, so
 * it must run before any getter or setter is used. Objects enter the table from a JSONObject, from
 * a streamed JsonReader, or by copying or updating from another instance, and each path hands the
 * goodsList items to TBHistoryGoodsRealmProxy. Equality and hashing use the realm path, table name
 * and row index, not field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.rt.picker.storage.table.TBHistoryPickerOrder;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proxy whose accessors go to the row and realm fields inherited from the model class, not to Java
 * fields, so values live only in the table.
 */
public class TBHistoryPickerOrderRealmProxy extends com.rt.picker.storage.table.TBHistoryPickerOrder
    implements RealmObjectProxy {

    /**
     * Column positions, shared by every instance; each stays 0 until validateTable reads the real
     * position by name, so accessors used earlier hit column 0.
     */
    private static long INDEX_ID;
    private static long INDEX_ORDERSERIALNUMBER;
    private static long INDEX_CHANNELNO;
    private static long INDEX_ORDERISAPPOINTMENT;
    private static long INDEX_STATUS;
    private static long INDEX_CANCELTIME;
    private static long INDEX_DELIVERTIME;
    private static long INDEX_CLAIMTIME;
    private static long INDEX_ORDERREMARKS;
    private static long INDEX_GOODSLIST;


    /**
     * Field names in the same order initTable adds columns; validateTable walks this list to find
     * every column and fails on the first name it cannot find.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("orderSerialNumber");
        fieldNames.add("channelNo");
        fieldNames.add("orderIsAppointment");
        fieldNames.add("status");
        fieldNames.add("cancelTime");
        fieldNames.add("deliverTime");
        fieldNames.add("claimTime");
        fieldNames.add("orderRemarks");
        fieldNames.add("goodsList");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }


    /**
     * Name-to-column-position map, null until validateTable builds it, then replaced on each later
     * validateTable call.
     */
    private static Map<String, Long> columnIndices;

    @Override
    public int getId() {
        // checkIfValid runs before each read and write so a closed or stale realm fails here
        // instead of touching the row.
        realm.checkIfValid();
        // The INTEGER column is read as a long and narrowed to int, so only the low 32 bits
        // survive; setId widens back without loss.
        return (int) row.getLong(INDEX_ID);
    }

    @Override
    public void setId(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_ID, value);
    }

    @Override
    public String getOrderSerialNumber() {
        realm.checkIfValid();
        return row.getString(INDEX_ORDERSERIALNUMBER);
    }

    @Override
    public void setOrderSerialNumber(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ORDERSERIALNUMBER, value);
    }

    @Override
    public String getChannelNo() {
        realm.checkIfValid();
        return row.getString(INDEX_CHANNELNO);
    }

    @Override
    public void setChannelNo(String value) {
        realm.checkIfValid();
        row.setString(INDEX_CHANNELNO, value);
    }

    @Override
    public int getOrderIsAppointment() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_ORDERISAPPOINTMENT);
    }

    @Override
    public void setOrderIsAppointment(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_ORDERISAPPOINTMENT, value);
    }

    @Override
    public int getStatus() {
        realm.checkIfValid();
        return (int) row.getLong(INDEX_STATUS);
    }

    @Override
    public void setStatus(int value) {
        realm.checkIfValid();
        row.setLong(INDEX_STATUS, value);
    }

    @Override
    public String getCancelTime() {
        realm.checkIfValid();
        return row.getString(INDEX_CANCELTIME);
    }

    @Override
    public void setCancelTime(String value) {
        realm.checkIfValid();
        row.setString(INDEX_CANCELTIME, value);
    }

    @Override
    public String getDeliverTime() {
        realm.checkIfValid();
        return row.getString(INDEX_DELIVERTIME);
    }

    @Override
    public void setDeliverTime(String value) {
        realm.checkIfValid();
        row.setString(INDEX_DELIVERTIME, value);
    }

    @Override
    public String getClaimTime() {
        realm.checkIfValid();
        return row.getString(INDEX_CLAIMTIME);
    }

    @Override
    public void setClaimTime(String value) {
        realm.checkIfValid();
        row.setString(INDEX_CLAIMTIME, value);
    }

    @Override
    public String getOrderRemarks() {
        realm.checkIfValid();
        return row.getString(INDEX_ORDERREMARKS);
    }

    @Override
    public void setOrderRemarks(String value) {
        realm.checkIfValid();
        row.setString(INDEX_ORDERREMARKS, value);
    }

    @Override
    public RealmList<com.rt.picker.storage.table.TBHistoryGoods> getGoodsList() {
        // No validity check here, and each call wraps the row's link list in a new RealmList, so
        // callers that call this repeatedly get separate views over the same links.
        return new RealmList<com.rt.picker.storage.table.TBHistoryGoods>(com.rt.picker.storage.table.TBHistoryGoods.class, row.getLinkList(INDEX_GOODSLIST), realm);
    }

    @Override
    public void setGoodsList(RealmList<com.rt.picker.storage.table.TBHistoryGoods> value) {
        // The link list is fetched before the null check, but a null argument still returns and
        // leaves the existing links as they were.
        LinkView links = row.getLinkList(INDEX_GOODSLIST);
        if (value == null) {
            return;
        }
        // Clearing first makes the list a full replacement: an empty value leaves no links, and a
        // value listing the same item twice links it twice.
        links.clear();
        for (RealmObject linkedObject : value) {
            // Only the row index of each item is stored, so each item must already be a row of the
            // TBHistoryGoods table that this link column targets.
            links.add(linkedObject.row.getIndex());
        }
    }

    /**
     * Returns the table, creating it with its ten columns only when absent; an existing table is
     * returned as found, with no column checks.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        if (!transaction.hasTable("class_TBHistoryPickerOrder")) {
            table = transaction.getTable("class_TBHistoryPickerOrder");
            // Columns are added in the same order as FIELD_NAMES, giving a fresh table positions 0
            // to 9 in that order.
            table.addColumn(ColumnType.INTEGER, "id");
            table.addColumn(ColumnType.STRING, "orderSerialNumber");
            table.addColumn(ColumnType.STRING, "channelNo");
            table.addColumn(ColumnType.INTEGER, "orderIsAppointment");
            table.addColumn(ColumnType.INTEGER, "status");
            table.addColumn(ColumnType.STRING, "cancelTime");
            table.addColumn(ColumnType.STRING, "deliverTime");
            table.addColumn(ColumnType.STRING, "claimTime");
            table.addColumn(ColumnType.STRING, "orderRemarks");
            // A link column needs its target table to exist, so the goods table is created first
            // when missing, before goodsList is added.
            if (!transaction.hasTable("class_TBHistoryGoods")) {
                TBHistoryGoodsRealmProxy.initTable(transaction);
            }
            table.addColumnLink(ColumnType.LINK_LIST, "goodsList", transaction.getTable("class_TBHistoryGoods"));
            table.setPrimaryKey("");
        } else {
            table = transaction.getTable("class_TBHistoryPickerOrder");
        }
        return table;
    }

    /**
     * Every failure throws RealmMigrationNeededException with the realm path; passing also stores
     * the column positions all accessors use.
     */
    public static void validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_TBHistoryPickerOrder")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The TBHistoryPickerOrder class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_TBHistoryPickerOrder");
        // Exactly ten columns are required; a table with an extra column fails here even if all
        // expected fields exist.
        if (table.getColumnCount() != 10) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 10 but was " + table.getColumnCount());
        }
        Map<String, ColumnType> columnTypes = new HashMap<String, ColumnType>();
        // Records the name and type of columns 0 to 9; the count check above ensures these are all
        // the table's columns.
        for (long i = 0; i < 10; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        columnIndices = new HashMap<String, Long>();
        for (String fieldName : getFieldNames()) {
            long index = table.getColumnIndex(fieldName);
            // A position of -1 means the name is missing; the first missing field aborts, leaving
            // columnIndices partly filled.
            if (index == -1) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field '" + fieldName + "' not found for type TBHistoryPickerOrder");
            }
            columnIndices.put(fieldName, index);
        }

        // The static positions are set before the type checks below, so they hold the new values
        // even if a later type check throws.
        INDEX_ID = table.getColumnIndex("id");
        INDEX_ORDERSERIALNUMBER = table.getColumnIndex("orderSerialNumber");
        INDEX_CHANNELNO = table.getColumnIndex("channelNo");
        INDEX_ORDERISAPPOINTMENT = table.getColumnIndex("orderIsAppointment");
        INDEX_STATUS = table.getColumnIndex("status");
        INDEX_CANCELTIME = table.getColumnIndex("cancelTime");
        INDEX_DELIVERTIME = table.getColumnIndex("deliverTime");
        INDEX_CLAIMTIME = table.getColumnIndex("claimTime");
        INDEX_ORDERREMARKS = table.getColumnIndex("orderRemarks");
        INDEX_GOODSLIST = table.getColumnIndex("goodsList");

        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id'");
        }
        // Each field is then checked against its declared column type; for example a status column
        // stored as STRING fails with "Invalid type 'int' for field 'status'".
        if (columnTypes.get("id") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'id'");
        }
        if (!columnTypes.containsKey("orderSerialNumber")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'orderSerialNumber'");
        }
        if (columnTypes.get("orderSerialNumber") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'orderSerialNumber'");
        }
        if (!columnTypes.containsKey("channelNo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'channelNo'");
        }
        if (columnTypes.get("channelNo") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'channelNo'");
        }
        if (!columnTypes.containsKey("orderIsAppointment")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'orderIsAppointment'");
        }
        if (columnTypes.get("orderIsAppointment") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'orderIsAppointment'");
        }
        if (!columnTypes.containsKey("status")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'status'");
        }
        if (columnTypes.get("status") != ColumnType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'status'");
        }
        if (!columnTypes.containsKey("cancelTime")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'cancelTime'");
        }
        if (columnTypes.get("cancelTime") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'cancelTime'");
        }
        if (!columnTypes.containsKey("deliverTime")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'deliverTime'");
        }
        if (columnTypes.get("deliverTime") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'deliverTime'");
        }
        if (!columnTypes.containsKey("claimTime")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'claimTime'");
        }
        if (columnTypes.get("claimTime") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'claimTime'");
        }
        if (!columnTypes.containsKey("orderRemarks")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'orderRemarks'");
        }
        if (columnTypes.get("orderRemarks") != ColumnType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'orderRemarks'");
        }
        if (!columnTypes.containsKey("goodsList")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'goodsList'");
        }
        // goodsList must be a LINK_LIST column, and below its target table must match the schema
        // of the current goods table.
        if (columnTypes.get("goodsList") != ColumnType.LINK_LIST) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'TBHistoryGoods' for field 'goodsList'");
        }
        if (!transaction.hasTable("class_TBHistoryGoods")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_TBHistoryGoods' for field 'goodsList'");
        }
        Table goodsTable = transaction.getTable("class_TBHistoryGoods");
        // Compares schemas, not names, so a link target whose schema matches the goods table
        // passes.
        if (!table.getLinkTarget(INDEX_GOODSLIST).hasSameSchema(goodsTable)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'goodsList': '" + table.getLinkTarget(INDEX_GOODSLIST).getName() + "' expected - was '" + goodsTable.getName() + "'");
        }
    }

    public static String getTableName() {
        return "class_TBHistoryPickerOrder";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static Map<String,Long> getColumnIndices() {
        return columnIndices;
    }

    /**
     * Always creates a new row for the order; update is only passed on to the nested goods calls,
     * and JSONException from a wrong value type propagates after the row has been created.
     */
    public static TBHistoryPickerOrder createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        TBHistoryPickerOrder obj = realm.createObject(TBHistoryPickerOrder.class);
        // org.json isNull is true both for an explicit null and for a missing key, so absent or
        // null int fields are left as the new row holds them.
        if (!json.isNull("id")) {
            obj.setId(json.getInt("id"));
        }
        // String fields use has first: a missing key leaves the field untouched, while an explicit
        // null stores "" rather than null, e.g. {"channelNo":null} gives channelNo "".
        if (json.has("orderSerialNumber")) {
            if (json.isNull("orderSerialNumber")) {
                obj.setOrderSerialNumber("");
            } else {
                obj.setOrderSerialNumber(json.getString("orderSerialNumber"));
            }
        }
        if (json.has("channelNo")) {
            if (json.isNull("channelNo")) {
                obj.setChannelNo("");
            } else {
                obj.setChannelNo(json.getString("channelNo"));
            }
        }
        if (!json.isNull("orderIsAppointment")) {
            obj.setOrderIsAppointment(json.getInt("orderIsAppointment"));
        }
        if (!json.isNull("status")) {
            obj.setStatus(json.getInt("status"));
        }
        if (json.has("cancelTime")) {
            if (json.isNull("cancelTime")) {
                obj.setCancelTime("");
            } else {
                obj.setCancelTime(json.getString("cancelTime"));
            }
        }
        if (json.has("deliverTime")) {
            if (json.isNull("deliverTime")) {
                obj.setDeliverTime("");
            } else {
                obj.setDeliverTime(json.getString("deliverTime"));
            }
        }
        if (json.has("claimTime")) {
            if (json.isNull("claimTime")) {
                obj.setClaimTime("");
            } else {
                obj.setClaimTime(json.getString("claimTime"));
            }
        }
        if (json.has("orderRemarks")) {
            if (json.isNull("orderRemarks")) {
                obj.setOrderRemarks("");
            } else {
                obj.setOrderRemarks(json.getString("orderRemarks"));
            }
        }
        // Absent or null goodsList leaves the list alone; otherwise the list is cleared and
        // rebuilt in array order, one goods row per element.
        if (!json.isNull("goodsList")) {
            obj.getGoodsList().clear();
            JSONArray array = json.getJSONArray("goodsList");
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws if an element is not an object, which stops the loop with
                // earlier items already added.
                com.rt.picker.storage.table.TBHistoryGoods item = TBHistoryGoodsRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                obj.getGoodsList().add(item);
            }
        }
        return obj;
    }

    /**
     * Streams a single JSON object into a new row; the reader must be positioned at that object's
     * start and is left just after its end.
     */
    public static TBHistoryPickerOrder createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        TBHistoryPickerOrder obj = realm.createObject(TBHistoryPickerOrder.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // null values of primitive fields and of the list fall through and are skipped
            if (name.equals("id") && reader.peek() != JsonToken.NULL) {
                obj.setId(reader.nextInt());
            } else if (name.equals("orderSerialNumber")) {
                // A null string value still has to be consumed, so "" is stored and skipValue
                // moves the reader past the null token.
                if (reader.peek() == JsonToken.NULL) {
                    obj.setOrderSerialNumber("");
                    reader.skipValue();
                } else {
                    obj.setOrderSerialNumber(reader.nextString());
                }
            } else if (name.equals("channelNo")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setChannelNo("");
                    reader.skipValue();
                } else {
                    obj.setChannelNo(reader.nextString());
                }
            } else if (name.equals("orderIsAppointment") && reader.peek() != JsonToken.NULL) {
                obj.setOrderIsAppointment(reader.nextInt());
            } else if (name.equals("status") && reader.peek() != JsonToken.NULL) {
                obj.setStatus(reader.nextInt());
            } else if (name.equals("cancelTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setCancelTime("");
                    reader.skipValue();
                } else {
                    obj.setCancelTime(reader.nextString());
                }
            } else if (name.equals("deliverTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setDeliverTime("");
                    reader.skipValue();
                } else {
                    obj.setDeliverTime(reader.nextString());
                }
            } else if (name.equals("claimTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setClaimTime("");
                    reader.skipValue();
                } else {
                    obj.setClaimTime(reader.nextString());
                }
            } else if (name.equals("orderRemarks")) {
                if (reader.peek() == JsonToken.NULL) {
                    obj.setOrderRemarks("");
                    reader.skipValue();
                } else {
                    obj.setOrderRemarks(reader.nextString());
                }
            } else if (name.equals("goodsList") && reader.peek() != JsonToken.NULL) {
                // Each array element is read as a whole goods object by the goods proxy, which
                // must leave the reader after that element for hasNext to work.
                reader.beginArray();
                while (reader.hasNext()) {
                    com.rt.picker.storage.table.TBHistoryGoods item = TBHistoryGoodsRealmProxy.createUsingJsonStream(realm, reader);
                    obj.getGoodsList().add(item);
                }
                reader.endArray();
            } else {
                // Unknown names, and nulls for id, orderIsAppointment, status and goodsList, are
                // consumed here so the reader stays in step, e.g. {"status":null} keeps status
                // unchanged.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object whose realm has the same path as the target is returned as is; any other object,
     * including one not yet in a realm, is copied into a new row.
     */
    public static TBHistoryPickerOrder copyOrUpdate(Realm realm, TBHistoryPickerOrder object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new row and copies every field; null strings become "", so a source with
     * orderRemarks null yields "".
     */
    public static TBHistoryPickerOrder copy(Realm realm, TBHistoryPickerOrder newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        TBHistoryPickerOrder realmObject = realm.createObject(TBHistoryPickerOrder.class);
        // The new row is put in the cache before the goods are copied, so later lookups in this
        // same copy operation that meet the source object find this copy.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setId(newObject.getId());
        realmObject.setOrderSerialNumber(newObject.getOrderSerialNumber() != null ? newObject.getOrderSerialNumber() : "");
        realmObject.setChannelNo(newObject.getChannelNo() != null ? newObject.getChannelNo() : "");
        realmObject.setOrderIsAppointment(newObject.getOrderIsAppointment());
        realmObject.setStatus(newObject.getStatus());
        realmObject.setCancelTime(newObject.getCancelTime() != null ? newObject.getCancelTime() : "");
        realmObject.setDeliverTime(newObject.getDeliverTime() != null ? newObject.getDeliverTime() : "");
        realmObject.setClaimTime(newObject.getClaimTime() != null ? newObject.getClaimTime() : "");
        realmObject.setOrderRemarks(newObject.getOrderRemarks() != null ? newObject.getOrderRemarks() : "");
        RealmList<com.rt.picker.storage.table.TBHistoryGoods> goodsListList = newObject.getGoodsList();
        // The goods list is only filled when the source list is non-null; a null list leaves the
        // new row with no goods.
        if (goodsListList != null) {
            RealmList<com.rt.picker.storage.table.TBHistoryGoods> goodsListRealmList = realmObject.getGoodsList();
            for (int i = 0; i < goodsListList.size(); i++) {
                com.rt.picker.storage.table.TBHistoryGoods goodsListItem = goodsListList.get(i);
                // A goods item already copied in this cache is linked directly; otherwise the
                // goods proxy copies or reuses it.
                com.rt.picker.storage.table.TBHistoryGoods cachegoodsList = (com.rt.picker.storage.table.TBHistoryGoods) cache.get(goodsListItem);
                if (cachegoodsList != null) {
                    goodsListRealmList.add(cachegoodsList);
                } else {
                    goodsListRealmList.add(TBHistoryGoodsRealmProxy.copyOrUpdate(realm, goodsListList.get(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * Overwrites every field of an existing row from newObject, turning null strings into "", and
     * rebuilds the goods list.
     */
    static TBHistoryPickerOrder update(Realm realm, TBHistoryPickerOrder realmObject, TBHistoryPickerOrder newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setId(newObject.getId());
        realmObject.setOrderSerialNumber(newObject.getOrderSerialNumber() != null ? newObject.getOrderSerialNumber() : "");
        realmObject.setChannelNo(newObject.getChannelNo() != null ? newObject.getChannelNo() : "");
        realmObject.setOrderIsAppointment(newObject.getOrderIsAppointment());
        realmObject.setStatus(newObject.getStatus());
        realmObject.setCancelTime(newObject.getCancelTime() != null ? newObject.getCancelTime() : "");
        realmObject.setDeliverTime(newObject.getDeliverTime() != null ? newObject.getDeliverTime() : "");
        realmObject.setClaimTime(newObject.getClaimTime() != null ? newObject.getClaimTime() : "");
        realmObject.setOrderRemarks(newObject.getOrderRemarks() != null ? newObject.getOrderRemarks() : "");
        RealmList<com.rt.picker.storage.table.TBHistoryGoods> goodsListList = newObject.getGoodsList();
        RealmList<com.rt.picker.storage.table.TBHistoryGoods> goodsListRealmList = realmObject.getGoodsList();
        // The list is cleared even when newObject has no list, so a null source list leaves the
        // row with no goods.
        goodsListRealmList.clear();
        if (goodsListList != null) {
            for (int i = 0; i < goodsListList.size(); i++) {
                com.rt.picker.storage.table.TBHistoryGoods goodsListItem = goodsListList.get(i);
                com.rt.picker.storage.table.TBHistoryGoods cachegoodsList = (com.rt.picker.storage.table.TBHistoryGoods) cache.get(goodsListItem);
                if (cachegoodsList != null) {
                    goodsListRealmList.add(cachegoodsList);
                } else {
                    // Goods not found in the cache are passed on with update true, unlike copy,
                    // which passes its caller's flag.
                    goodsListRealmList.add(TBHistoryGoodsRealmProxy.copyOrUpdate(realm, goodsListList.get(i), true, cache));
                }
            }
        }
        return realmObject;
    }

    @Override
    public String toString() {
        // A removed or closed object prints a fixed string instead of reading its row.
        if (!isValid()) {
            return "Invalid object";
        }
        // Produces, for example, "TBHistoryPickerOrder =
        // [{id:7},{orderSerialNumber:A1},...,{goodsList:RealmList<TBHistoryGoods>[2]}]"; null
        // strings print as "null" and the goods list shows only its size.
        StringBuilder stringBuilder = new StringBuilder("TBHistoryPickerOrder = [");
        stringBuilder.append("{id:");
        stringBuilder.append(getId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{orderSerialNumber:");
        stringBuilder.append(getOrderSerialNumber());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{channelNo:");
        stringBuilder.append(getChannelNo());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{orderIsAppointment:");
        stringBuilder.append(getOrderIsAppointment());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{status:");
        stringBuilder.append(getStatus());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cancelTime:");
        stringBuilder.append(getCancelTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deliverTime:");
        stringBuilder.append(getDeliverTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{claimTime:");
        stringBuilder.append(getClaimTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{orderRemarks:");
        stringBuilder.append(getOrderRemarks());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{goodsList:");
        stringBuilder.append("RealmList<TBHistoryGoods>[").append(getGoodsList().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Built from the same three values equals compares, so equal proxies hash alike;
        // realm.getPath and row.getTable are read without a validity check.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long row index into an int by XOR with its high half; for index 5 the high
        // half is 0, so 5 is added.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass equality means only another instance of this exact proxy class can compare
        // equal, never a plain model object.
        if (o == null || getClass() != o.getClass()) return false;

        TBHistoryPickerOrderRealmProxy aTBHistoryPickerOrder = (TBHistoryPickerOrderRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aTBHistoryPickerOrder.realm.getPath();
        // Two proxies are equal only when they point at the same row: same realm path, same table
        // name and same row index, whatever their field values.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aTBHistoryPickerOrder.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aTBHistoryPickerOrder.row.getIndex()) return false;

        return true;
    }

}
