/*
 * Stores the picker order history in Realm and reads it back. insert swaps the stored orders and
 * goods for a new list, and list turns every stored order into a PickerOrderModel. Each call opens
 * its own Realm and closes it in a finally block, so no Realm or managed row outlives a call.
 */
package com.rt.picker.storage.dao;

import com.rt.lib.core.realm.RealmUtil;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.storage.table.TBHistoryGoods;
import com.rt.picker.storage.table.TBHistoryPickerOrder;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class DBHistoryPickerOrder {

    private static DBHistoryPickerOrder INSTANCE;

    /**
     * Created on the first call; later calls return the same object.
     */
    public static DBHistoryPickerOrder getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DBHistoryPickerOrder();
        }

        return INSTANCE;
    }

    /**
     * Replaces the whole history, orders and their goods, with the given orders in one
     * transaction. An empty list clears the tables, and null leaves them untouched. Any failure
     * cancels the transaction, which keeps the old rows, and the error is not reported to the
     * caller.
     */
    public void insert(List<PickerOrderModel> list) {
        if (list != null) {
            Realm realm = null;
            try {
                realm = RealmUtil.getInstance().newRealm();
                realm.beginTransaction();

                // Goods rows are cleared on their own because removing an order row does not
                // remove the goods rows it links to.
                realm.where(TBHistoryPickerOrder.class).findAll().clear();
                realm.where(TBHistoryGoods.class).findAll().clear();


                List<TBHistoryPickerOrder> historyList = new ArrayList<TBHistoryPickerOrder>();
                for (PickerOrderModel model : list) {
                    TBHistoryPickerOrder historyPickerOrder = new TBHistoryPickerOrder(model);
                    historyList.add(historyPickerOrder);
                }
                // copyToRealm also stores each order's goods through its goodsList. With no
                // orders, the commit leaves both tables empty.
                if (historyList.size() > 0) {
                    realm.copyToRealm(historyList);
                }
                realm.commitTransaction();
            } catch (Throwable e) {
                if (realm != null) {
                    realm.cancelTransaction();
                }
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
        }
    }

    public List<PickerOrderModel> list() {
        List<PickerOrderModel> list = new ArrayList<>();
        Realm realm = null;
        try {
            realm = RealmUtil.getInstance().newRealm();
            // Rows are turned into models while the Realm is open, because managed rows can't be
            // read after it closes.
            List<TBHistoryPickerOrder> current = realm.where(TBHistoryPickerOrder.class).findAll();

            if (current != null && current.size() > 0) {
                for (TBHistoryPickerOrder pickerOrder : current) {
                    PickerOrderModel model = new PickerOrderModel(pickerOrder);
                    list.add(model);
                }
            }
        } catch (Throwable e) {
            if (realm != null) {
                realm.cancelTransaction();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        // An empty table gives an empty list, not null.
        return list;
    }

}
