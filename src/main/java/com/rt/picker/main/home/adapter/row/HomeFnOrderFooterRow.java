/*
 * Builds the footer row of an order card in a list. getView inflates the footer layout once,
 * caches its print button in a ViewHolder stored as the view's tag, and on each call rebinds the
 * button to this row's order. A tap hands that order to the listener's printOrder, and getViewType
 * reports the footer row type.
 */
package com.rt.picker.main.home.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rt.lib.view.row.ExRowListView;
import com.rt.picker.R;
import com.rt.picker.main.home.adapter.listener.HomeFnOrderListener;
import com.rt.picker.model.OrderModel;
import com.rt.picker.utils.properties.Constant;

public class HomeFnOrderFooterRow extends ExRowListView {

    protected Context context;
    protected OrderModel orderModel;
    private HomeFnOrderListener listener;

    /**
     * 构造方法
     *
     * @param data
     * @param listener
     */
    public HomeFnOrderFooterRow(Context context, OrderModel data, HomeFnOrderListener listener) {
        this.context = context;
        this.orderModel = data;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fn_order_footer, parent, false);
            holder.printButton = (Button) convertView.findViewById(R.id.printBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The order rides on the button's tag and the click handler reads it back from there, so a
        // recycled view prints the order last bound to it rather than one captured earlier.
        holder.printButton.setTag(orderModel);
        holder.printButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OrderModel orderModel = (OrderModel) v.getTag();
                if (listener != null) {
                    listener.printOrder(orderModel);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        Button printButton;
    }

    @Override
    public int getViewType() {
        return Constant.ExRowViewType.FOOTER;
    }
}
