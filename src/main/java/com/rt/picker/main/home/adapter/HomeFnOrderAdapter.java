/*
 * Turns a list of orders into a flat run of rows for a ListView: for each order a header row, one
 * goods row per item in its SKU detail, then a footer row. Every row it builds is handed the
 * listener held in adapterListener at that moment, so setAdapterListener must run before the rows
 * are built.
 */
package com.rt.picker.main.home.adapter;

import android.content.Context;

import com.rt.picker.main.home.adapter.listener.HomeFnOrderListener;
import com.rt.picker.main.home.adapter.row.HomeFnOrderFooterRow;
import com.rt.picker.main.home.adapter.row.HomeFnOrderHeaderRow;
import com.rt.picker.main.home.adapter.row.PickerGoodsBodyRow;
import com.rt.picker.model.GoodsModel;
import com.rt.picker.model.OrderModel;

import java.util.List;

public class HomeFnOrderAdapter extends BaseExRowListViewAdapter {

    private HomeFnOrderListener adapterListener;

    public HomeFnOrderAdapter(Context context) {
        super(context);
    }

    public void setAdapterListener(HomeFnOrderListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void addList(List<OrderModel> models) {
        // Example: an order with 2 goods and an order with null SKU detail yield header, goods,
        // goods, footer, header, footer.
        for (OrderModel model : models) {
            addHeaderRow(model);
            if(model.getSkuDetail() != null){
                for(GoodsModel goodsModel : model.getSkuDetail()){
                    addBodyRow(goodsModel);
                }
            }
            addFooterRow(model);
        }
        // Appends without clearing, while renderList clears first; one notify covers the whole
        // batch.
        notifyDataSetChanged();
    }

    public void renderList(List<OrderModel> models) {
        mExRowRepo.clear();
        addList(models);
    }

    public void addHeaderRow(OrderModel model) {
        HomeFnOrderHeaderRow headerRow = new HomeFnOrderHeaderRow(mContext, model, adapterListener);
        mExRowRepo.addLast(headerRow);
    }

    public void addBodyRow(GoodsModel model) {
        // Passes no check type and false, unlike the divide and my-task adapters.
        PickerGoodsBodyRow bodyRow = new PickerGoodsBodyRow(mContext, model, adapterListener, null, false);
        mExRowRepo.addLast(bodyRow);
    }

    public void addFooterRow(OrderModel model) {
        HomeFnOrderFooterRow footerRow = new HomeFnOrderFooterRow(mContext, model, adapterListener);
        mExRowRepo.addLast(footerRow);
    }

    @Override
    protected int getRowViewTypeCount() {
        return 4;
    }
}
