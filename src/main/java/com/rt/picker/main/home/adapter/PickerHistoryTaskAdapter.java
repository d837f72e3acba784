/*
 * Lays out past picking tasks as grouped rows: a header, one goods row per SKU detail entry, then
 * a footer for each picker order, in list order. Header, goods and footer rows all get the
 * history-task listener; goods rows use the three-argument constructor, with no check type passed.
 * renderList replaces the rows, addList appends them, and each notifies once after its batch.
 */
package com.rt.picker.main.home.adapter;

import android.content.Context;

import com.rt.picker.main.home.adapter.listener.PickerHistoryTaskListener;
import com.rt.picker.main.home.adapter.row.PickerGoodsBodyRow;
import com.rt.picker.main.home.adapter.row.PickerHistoryTaskFooterRow;
import com.rt.picker.main.home.adapter.row.PickerHistoryTaskHeaderRow;
import com.rt.picker.model.GoodsModel;
import com.rt.picker.model.PickerOrderModel;

import java.util.List;

public class PickerHistoryTaskAdapter extends BaseExRowListViewAdapter {

    private PickerHistoryTaskListener adapterListener;

    public PickerHistoryTaskAdapter(Context context) {
        super(context);
    }

    /**
     * Set before rendering, since rows keep the listener they were built with.
     */
    public void setAdapterListener(PickerHistoryTaskListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void addList(List<PickerOrderModel> models) {
        for (PickerOrderModel model : models) {
            addHeaderRow(model);
            // A null SKU detail yields an order with only its header and footer rows.
            if(model.getSkuDetail() != null){
                for(GoodsModel goodsModel : model.getSkuDetail()){
                    addBodyRow(goodsModel);
                }
            }
            addFooterRow(model);
        }
        notifyDataSetChanged();
    }

    public void renderList(List<PickerOrderModel> models) {
        mExRowRepo.clear();
        addList(models);
    }

    public void addHeaderRow(PickerOrderModel model) {
        PickerHistoryTaskHeaderRow headerRow = new PickerHistoryTaskHeaderRow(mContext, model, adapterListener );
        mExRowRepo.addLast(headerRow);
    }

    public void addBodyRow(GoodsModel model) {
        PickerGoodsBodyRow bodyRow = new PickerGoodsBodyRow(mContext, model, adapterListener);
        mExRowRepo.addLast(bodyRow);
    }

    public void addFooterRow(PickerOrderModel model) {
        PickerHistoryTaskFooterRow footerRow = new PickerHistoryTaskFooterRow(mContext, model, adapterListener);
        mExRowRepo.addLast(footerRow);
    }

    @Override
    protected int getRowViewTypeCount() {
        return 4;
    }
}
