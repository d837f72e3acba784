/*
 * Realm row for one history order, built from a PickerOrderModel by copying its fields and turning
 * each goods entry into a TBHistoryGoods row held in goodsList. DBHistoryPickerOrder saves these
 * rows with copyToRealm, which stores the goods along with them, and later reads them back into
 * models. Getters and setters give Realm and callers access to every column.
 */
package com.rt.picker.storage.table;

import com.rt.picker.model.GoodsModel;
import com.rt.picker.model.PickerOrderModel;

import io.realm.RealmList;
import io.realm.RealmObject;

public class TBHistoryPickerOrder extends RealmObject {

    private int id;

    private String orderSerialNumber;

    private String channelNo;

    private int orderIsAppointment;

    /**
     * Filled from the model's order status, so the column name and the model's getter differ.
     */
    private int status;

    private String cancelTime;

    private String deliverTime;

    private String claimTime;

    private String orderRemarks;

    /**
     * Starts as an empty unmanaged list so the converting constructor can add goods before the row
     * is copied into Realm.
     */
    private RealmList<TBHistoryGoods> goodsList = new RealmList<>();

    public TBHistoryPickerOrder(PickerOrderModel pickerOrderModel) {

        // A null model leaves every column at its default: zero, null, or an empty goods list.
        if (pickerOrderModel != null) {
            this.id = pickerOrderModel.getId();
            this.orderSerialNumber = pickerOrderModel.getOrderSerialNumber();
            this.channelNo = pickerOrderModel.getChannelNo();
            this.orderIsAppointment = pickerOrderModel.getOrderIsAppointment();
            this.status = pickerOrderModel.getOrderStatus();
            this.cancelTime = pickerOrderModel.getCancelTime();
            this.deliverTime = pickerOrderModel.getDeliverTime();
            this.claimTime = pickerOrderModel.getClaimTime();
            this.orderRemarks = pickerOrderModel.getOrderRemarks();
            // Null or empty goods detail also leaves goodsList empty.
            if (pickerOrderModel.getSkuDetail() != null && pickerOrderModel.getSkuDetail().size() > 0) {
                for (GoodsModel goods : pickerOrderModel.getSkuDetail()) {
                    // Six values are copied for each goods entry: name, spec, productCount, artNo,
                    // barcode and lackNumber. Entries keep the order of the detail list.
                    TBHistoryGoods historyGoods = new TBHistoryGoods();
                    historyGoods.setName(goods.getName());
                    historyGoods.setSpec(goods.getSpec());
                    historyGoods.setProductCount(goods.getProductCount());
                    historyGoods.setArtNo(goods.getArtNo());
                    historyGoods.setBarcode(goods.getBarcode());
                    historyGoods.setLackNumber(goods.getLackNumber());
                    this.goodsList.add(historyGoods);
                }
            }
        }
    }

    /**
     * Realm needs this public no-argument constructor to build the rows it reads back.
     */
    public TBHistoryPickerOrder() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderSerialNumber() {
        return orderSerialNumber;
    }

    public void setOrderSerialNumber(String orderSerialNumber) {
        this.orderSerialNumber = orderSerialNumber;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public int getOrderIsAppointment() {
        return orderIsAppointment;
    }

    public void setOrderIsAppointment(int orderIsAppointment) {
        this.orderIsAppointment = orderIsAppointment;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public String getDeliverTime() {
        return deliverTime;
    }

    public void setDeliverTime(String deliverTime) {
        this.deliverTime = deliverTime;
    }

    public String getClaimTime() {
        return claimTime;
    }

    public void setClaimTime(String claimTime) {
        this.claimTime = claimTime;
    }

    public String getOrderRemarks() {
        return orderRemarks;
    }

    public void setOrderRemarks(String orderRemarks) {
        this.orderRemarks = orderRemarks;
    }

    public RealmList<TBHistoryGoods> getGoodsList() {
        return goodsList;
    }

    /**
     * Replaces the list object, dropping any goods added by the converting constructor.
     */
    public void setGoodsList(RealmList<TBHistoryGoods> goodsList) {
        this.goodsList = goodsList;
    }
}
