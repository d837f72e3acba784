/*
 * Stores one goods line of a history order as a Realm row, with a plain getter and setter for each
 * column. The goods count is kept as text, while the lack number is an int.
 */
package com.rt.picker.storage.table;

import io.realm.RealmObject;

/**
 * Realm row for one goods line of a history order. Realm requires the public no-argument
 * constructor below.
 */
public class TBHistoryGoods extends RealmObject {

    private String name;

    private String spec;

    /**
     * Kept as a String, unlike lackNumber, so callers must convert it before doing arithmetic with
     * it.
     */
    private String productCount;

    private String artNo;

    private String barcode;

    /**
     * Number of units missing for this line. It is 0 until setLackNumber is called.
     */
    private int lackNumber;

    public TBHistoryGoods() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getArtNo() {
        return artNo;
    }

    public void setArtNo(String artNo) {
        this.artNo = artNo;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getLackNumber() {
        return lackNumber;
    }

    public void setLackNumber(int lackNumber) {
        this.lackNumber = lackNumber;
    }
}
