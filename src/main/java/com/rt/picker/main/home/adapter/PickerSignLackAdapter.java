/*
 * Shows picker orders in the sign-lack list as grouped rows: a header, one goods row per SKU
 * detail entry and a footer for each order. It extends the row-list base class directly, so it has
 * no renderBlank and no listener; every row gets only the context and its model. renderList clears
 * before building, addList appends, and both notify once at the end.
 */
package com.rt.picker.main.home.adapter;

import android.content.Context;

import com.rt.lib.view.row.ExRowListViewAdapter;
import com.rt.picker.main.home.adapter.row.PickerSignLackFooterRow;
import com.rt.picker.main.home.adapter.row.PickerSignLackGoodRow;
import com.rt.picker.main.home.adapter.row.PickerSignLackHeaderRow;
import com.rt.picker.model.GoodsModel;
import com.rt.picker.model.PickerOrderModel;

import java.util.List;

public class PickerSignLackAdapter extends ExRowListViewAdapter {


    public PickerSignLackAdapter(Context context) {
        super(context);
    }

    /**
     * Integer labels for the three row kinds, numbered 0 to 2.
     */
    public static final int HEADER = 0;
    public static final int BODY = 1;
    public static final int FOOTER = 2;

    public void addList(List<PickerOrderModel> models) {
        for (PickerOrderModel model : models) {
            addHeaderRow(model);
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
        PickerSignLackHeaderRow headerRow = new PickerSignLackHeaderRow(mContext, model);
        mExRowRepo.addLast(headerRow);
    }

    public void addBodyRow(GoodsModel model) {
        PickerSignLackGoodRow bodyRow = new PickerSignLackGoodRow(mContext, model);
        mExRowRepo.addLast(bodyRow);
    }

    public void addFooterRow(PickerOrderModel model) {
        PickerSignLackFooterRow footerRow = new PickerSignLackFooterRow(mContext, model);
        mExRowRepo.addLast(footerRow);
    }

    @Override
    protected int getRowViewTypeCount() {
        // Matches the three row kinds this adapter adds: header, goods, footer.
        return 3;
    }
}
