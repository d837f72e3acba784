/*
 * Lists stock-shortage picking orders, each as a header row, one body row per goods item and a
 * footer row. Rows receive the listener current when they are built, so setAdapterListener comes
 * before rendering. renderList clears and rebuilds, while addList appends and notifies once.
 */
package com.rt.picker.main.monitor.adapter;

import android.content.Context;

import com.rt.picker.main.home.adapter.BaseExRowListViewAdapter;
import com.rt.picker.main.home.adapter.row.PickerGoodsBodyRow;
import com.rt.picker.main.monitor.adapter.listener.MonitorLackStockListener;
import com.rt.picker.main.monitor.adapter.row.MonitorLackStockFooterRow;
import com.rt.picker.main.monitor.adapter.row.MonitorLackStockHeaderRow;
import com.rt.picker.model.GoodsModel;
import com.rt.picker.model.PickerOrderModel;

import java.util.List;

public class MonitorLackStockAdapter extends BaseExRowListViewAdapter {

    private MonitorLackStockListener adapterListener;

    public MonitorLackStockAdapter(Context context) {
        super(context);
    }

    public void setAdapterListener(MonitorLackStockListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void addList(List<PickerOrderModel> orderList){
        for(PickerOrderModel pickerOrderModel : orderList){
            addHeaderRow(pickerOrderModel);
            // A null goods list is skipped, so such an order shows only its header and footer. For
            // example, an order with two goods gives four rows.
            if(pickerOrderModel.getSkuDetail() != null){
                for(GoodsModel goodsModel : pickerOrderModel.getSkuDetail()){
                    addBodyRow(goodsModel);
                }
            }
            addFooterRow(pickerOrderModel);
        }
        notifyDataSetChanged();
    }

    public void renderList(List<PickerOrderModel> orderList){
        mExRowRepo.clear();
        addList(orderList);
    }

    public void addHeaderRow(PickerOrderModel model){
        MonitorLackStockHeaderRow row01 = new MonitorLackStockHeaderRow(mContext,model,adapterListener);
        mExRowRepo.addLast(row01);
    }

    public void addBodyRow(GoodsModel model){
        // This body row type comes from the home package and is the same one
        // MonitorAllOrderAdapter uses; it takes this adapter's listener.
        PickerGoodsBodyRow row02 = new PickerGoodsBodyRow(mContext,model,adapterListener);
        mExRowRepo.addLast(row02);
    }

    public void addFooterRow(PickerOrderModel model){
        MonitorLackStockFooterRow row03 = new MonitorLackStockFooterRow(mContext,model,adapterListener);
        mExRowRepo.addLast(row03);
    }

    @Override
    protected int getRowViewTypeCount() {
        // The list view uses this count for its view types; each row's reported type must stay
        // below it.
        return 4;
    }
}
