/*
 * Builds the rows of the goods-dividing list from picker orders: each order yields a header row, a
 * goods row per SKU detail entry, and a footer row, all appended to the shared row store.
 * renderList clears the store before building, addList only appends, and both notify the list once
 * at the end. Each row receives the listener present when it is built, so a later
 * setAdapterListener call does not reach rows already made.
 */
package com.rt.picker.main.home.adapter;

import android.content.Context;

import com.rt.picker.main.home.adapter.listener.PickerDivideGoodsListener;
import com.rt.picker.main.home.adapter.row.PickerDivideGoodsFooterRow;
import com.rt.picker.main.home.adapter.row.PickerDivideGoodsHeaderRow;
import com.rt.picker.main.home.adapter.row.PickerGoodsBodyRow;
import com.rt.picker.model.GoodsModel;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.utils.properties.Constant;

import java.util.List;

public class PickerDivideGoodsAdapter extends BaseExRowListViewAdapter {

    private PickerDivideGoodsListener adapterListener;

    public PickerDivideGoodsAdapter(Context context) {
        super(context);
    }

    public void setAdapterListener(PickerDivideGoodsListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void addList(List<PickerOrderModel> models) {
        for (PickerOrderModel model : models) {
            addHeaderRow(model);
            // A null SKU detail skips the goods rows but keeps the header and footer for that
            // order.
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
        PickerDivideGoodsHeaderRow headerRow = new PickerDivideGoodsHeaderRow(mContext, model, adapterListener);
        mExRowRepo.addLast(headerRow);
    }

    public void addBodyRow(GoodsModel model) {
        // Unlike the home order list, body rows here are tappable and record picks in the divide list.
        PickerGoodsBodyRow bodyRow = new PickerGoodsBodyRow(mContext, model, adapterListener, Constant.CheckType.GROUP_ORDER_DIVIDE, true);
        mExRowRepo.addLast(bodyRow);
    }

    public void addFooterRow(PickerOrderModel model) {
        PickerDivideGoodsFooterRow footerRow = new PickerDivideGoodsFooterRow(mContext, model, adapterListener);
        mExRowRepo.addLast(footerRow);
    }

    @Override
    protected int getRowViewTypeCount() {
        // Three row kinds are added here, plus the tooltip row renderBlank can add, which makes
        // four.
        return 4;
    }
}
