/*
 * Lays out picker orders for the receive-task list: per order a header row, one goods row per SKU
 * detail entry, then a footer row, appended in input order. Headers are built without a listener;
 * goods and footer rows get the receive-task listener current at build time. renderList replaces
 * the rows, addList appends, clear empties them, and each notifies the list once when done.
 */
package com.rt.picker.main.home.adapter;

import android.content.Context;

import com.rt.picker.main.home.adapter.listener.PickerReceiveTaskListener;
import com.rt.picker.main.home.adapter.row.PickerGoodsBodyRow;
import com.rt.picker.main.home.adapter.row.PickerReceiveTaskFooterRow;
import com.rt.picker.main.home.adapter.row.PickerTaskHeaderRow;
import com.rt.picker.model.GoodsModel;
import com.rt.picker.model.PickerOrderModel;

import java.util.List;

public class PickerReceiveTaskAdapter extends BaseExRowListViewAdapter {

    private PickerReceiveTaskListener adapterListener;

    public PickerReceiveTaskAdapter(Context context) {
        super(context);
    }

    public void setAdapterListener(PickerReceiveTaskListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void addList(List<PickerOrderModel> models) {
        for (PickerOrderModel model : models) {
            addHeaderRow(model);
            // A null SKU detail leaves the order as header plus footer only; a null order in the
            // list throws.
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

    public void clear() {
        mExRowRepo.clear();
        notifyDataSetChanged();
    }

    public void addHeaderRow(PickerOrderModel model) {
        PickerTaskHeaderRow headerRow = new PickerTaskHeaderRow(mContext, model);
        mExRowRepo.addLast(headerRow);
    }

    public void addBodyRow(GoodsModel model) {
        // Uses the three-argument constructor, passing no check type.
        PickerGoodsBodyRow bodyRow = new PickerGoodsBodyRow(mContext, model, adapterListener);
        mExRowRepo.addLast(bodyRow);
    }

    public void addFooterRow(PickerOrderModel model) {
        PickerReceiveTaskFooterRow footerRow = new PickerReceiveTaskFooterRow(mContext, model, adapterListener);
        mExRowRepo.addLast(footerRow);
    }

    @Override
    protected int getRowViewTypeCount() {
        return 4;
    }
}
