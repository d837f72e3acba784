/*
 * Shows a flat list of goods rows with no order headers or footers, one row per goods item, each
 * built with the group-order check type and a true flag and given the listener set at build time.
 */
package com.rt.picker.main.home.adapter;

import android.content.Context;

import com.rt.picker.main.home.adapter.listener.PickerMyTaskListener;
import com.rt.picker.main.home.adapter.row.PickerGoodsBodyRow;
import com.rt.picker.model.GoodsModel;
import com.rt.picker.utils.properties.Constant;

import java.util.List;

public class PickerGroupOrderAdapter extends BaseExRowListViewAdapter {

    private PickerMyTaskListener adapterListener;

    public PickerGroupOrderAdapter(Context context) {
        super(context);
    }

    public void setAdapterListener(PickerMyTaskListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void addList(List<GoodsModel> models) {
        for (GoodsModel model : models) {
            addBodyRow(model);
        }
        // addList appends to existing rows and renderList clears first; a null list throws before
        // any row is added.
        notifyDataSetChanged();
    }

    public void renderList(List<GoodsModel> models) {
        mExRowRepo.clear();
        addList(models);
    }
    
    public void addBodyRow(GoodsModel model) {
        PickerGoodsBodyRow bodyRow = new PickerGoodsBodyRow(mContext, model, adapterListener, Constant.CheckType.GROUP_ORDER, true);
        mExRowRepo.addLast(bodyRow);
    }

    @Override
    protected int getRowViewTypeCount() {
        return 3;
    }
}
