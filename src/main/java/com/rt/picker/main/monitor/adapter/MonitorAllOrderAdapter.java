/*
 * Flattens a list of orders into the rows of a mixed-type list. Each order gets a header row, then
 * a picker row for each picking detail followed by one body row per goods item, then a footer row.
 * Every row is built with the adapterListener current at that moment, so the listener must be set
 * before rendering.
 */
package com.rt.picker.main.monitor.adapter;

import android.content.Context;

import com.rt.picker.main.home.adapter.BaseExRowListViewAdapter;
import com.rt.picker.main.home.adapter.row.PickerGoodsBodyRow;
import com.rt.picker.main.monitor.adapter.listener.MonitorAllOrderListener;
import com.rt.picker.main.monitor.adapter.row.MonitorAllOrderFooterRow;
import com.rt.picker.main.monitor.adapter.row.MonitorAllOrderHeaderRow;
import com.rt.picker.main.monitor.adapter.row.MonitorAllOrderPickerRow;
import com.rt.picker.model.GoodsModel;
import com.rt.picker.model.OrderModel;
import com.rt.picker.model.PickerOrderModel;

import java.util.List;

public class MonitorAllOrderAdapter extends BaseExRowListViewAdapter {

    /**
     * getRowViewTypeCount returns this plus one, giving 5.
     */
    public static final int PICKER = 4;

    private MonitorAllOrderListener adapterListener;

    public MonitorAllOrderAdapter(Context context) {
        super(context);
    }

    public void setAdapterListener(MonitorAllOrderListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * Appends without clearing and notifies once after all rows are added. For example, one order
     * with two picking details of three goods each yields 1 + 2 × (1 + 3) + 1 = 10 rows. An order
     * with a null picking detail list still gets its header and footer.
     */
    public void addList(List<OrderModel> orderList){
        for(OrderModel orderModel : orderList){
            addHeaderRow(orderModel);
            List<PickerOrderModel> pickerList = orderModel.getPickingDetail();
            if(pickerList != null){
                for(PickerOrderModel pickerOrderModel : pickerList){
                    addPickerRow(pickerOrderModel);
                    List<GoodsModel> goodsList = pickerOrderModel.getSkuDetail();
                    for(GoodsModel goodsModel : goodsList){
                        addBodyRow(goodsModel);
                    }
                }
            }
            addFooterRow(orderModel);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows: it clears the shared row store, and then addList notifies.
     */
    public void renderList(List<OrderModel> orderList){
        mExRowRepo.clear();
        addList(orderList);
    }

    public void addHeaderRow(OrderModel model){
        MonitorAllOrderHeaderRow row01 = new MonitorAllOrderHeaderRow(mContext,model,adapterListener);
        mExRowRepo.addLast(row01);
    }

     public void addBodyRow(GoodsModel model){
        PickerGoodsBodyRow row02 = new PickerGoodsBodyRow(mContext,model,adapterListener);
        mExRowRepo.addLast(row02);
    }

    public void addFooterRow(OrderModel model){
        MonitorAllOrderFooterRow row03 = new MonitorAllOrderFooterRow(mContext,model,adapterListener);
        mExRowRepo.addLast(row03);
    }

    public void addPickerRow(PickerOrderModel model){
        MonitorAllOrderPickerRow pickerRow = new MonitorAllOrderPickerRow(mContext,model,adapterListener);
        mExRowRepo.addLast(pickerRow);
    }

    @Override
    protected int getRowViewTypeCount() {
        // A ListView needs each row's view type to be below this count, so a row type of 4 fits
        // only because this returns 5.
        return PICKER + 1;
    }
}
