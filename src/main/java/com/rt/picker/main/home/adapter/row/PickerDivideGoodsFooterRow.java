package com.rt.picker.main.home.adapter.row;

import android.content.Context;

import com.rt.picker.main.home.adapter.listener.PickerDivideGoodsListener;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.utils.properties.Constant;

/**
 * Footer of an order in the divide-goods list: the order remarks, as on the lack-signing list.
 */
public class PickerDivideGoodsFooterRow extends PickerSignLackFooterRow {

    public PickerDivideGoodsFooterRow(Context context, PickerOrderModel data, PickerDivideGoodsListener listener) {
        super(context, data);
    }

    @Override
    public int getViewType() {
        return Constant.ExRowViewType.FOOTER;
    }
}
