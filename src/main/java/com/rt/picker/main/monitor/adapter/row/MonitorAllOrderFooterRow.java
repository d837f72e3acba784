/*
 * Inflates the footer layout for one order in the all-order list. No data is bound, so the stored
 * order and listener are not read here.
 */
package com.rt.picker.main.monitor.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rt.lib.view.row.ExRowListView;
import com.rt.picker.R;
import com.rt.picker.main.home.adapter.listener.PickerGoodsListener;
import com.rt.picker.model.OrderModel;

public class MonitorAllOrderFooterRow extends ExRowListView {

    protected Context context;
    protected OrderModel orderModel;

    private PickerGoodsListener listener;

    public MonitorAllOrderFooterRow(Context context, OrderModel data, PickerGoodsListener listener){
        this.context = context;
        this.orderModel = data;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view is returned as it is, because nothing in this layout changes from one
        // order to the next.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_monitor_all_order_footer, parent, false);
        }

        return convertView;

    }

    /**
     * Footer rows report 3, which differs from the 1 of the all-order header row and the 4 of the
     * picker row.
     */
    @Override
    public int getViewType() {
        return 3;
    }
}
