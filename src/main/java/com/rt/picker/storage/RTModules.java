package com.rt.picker.storage;

import com.rt.picker.storage.table.TBHistoryGoods;
import com.rt.picker.storage.table.TBHistoryPickerOrder;

import io.realm.annotations.RealmModule;

/**
 * Realm schema for this module, which has only the two history tables.
 */
@RealmModule(classes = {TBHistoryPickerOrder.class, TBHistoryGoods.class}, library = true)
public class RTModules {

}
