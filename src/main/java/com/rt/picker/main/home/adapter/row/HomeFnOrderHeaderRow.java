/*
 * Fills the header of an order card: serial number, order number, order time, consignee name,
 * phone and address, an appointment icon, and a cancel tag with its time. getView inflates the
 * layout once, caches the views in a ViewHolder kept as the view's tag, then rebinds every field
 * from the stored order on each call. Tapping the phone number passes its text to the listener's
 * callPhone.
 */
package com.rt.picker.main.home.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rt.lib.view.row.ExRowListView;
import com.rt.picker.R;
import com.rt.picker.main.home.adapter.listener.HomeFnOrderListener;
import com.rt.picker.model.OrderModel;
import com.rt.picker.utils.DateUtils;
import com.rt.picker.utils.properties.Constant;

public class HomeFnOrderHeaderRow extends ExRowListView {

    protected Context context;
    protected OrderModel orderModel;
    /**
     * Held for the phone tap; when it is null, taps on the number are ignored.
     */
    private HomeFnOrderListener listener;

    /**
     * 构造方法
     *
     * @param data
     * @param listener
     */
    public HomeFnOrderHeaderRow(Context context, OrderModel data, HomeFnOrderListener listener) {
        this.context = context;
        this.orderModel = data;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fn_order_header, parent, false);

            holder.appointmentView = (ImageView) convertView.findViewById(R.id.appointment);
            holder.serialNumberView = (TextView) convertView.findViewById(R.id.serialNumber);
            holder.cancelView = (TextView) convertView.findViewById(R.id.cancelView);

            holder.orderNoView = (TextView) convertView.findViewById(R.id.orderNo);
            holder.orderTimeView = (TextView) convertView.findViewById(R.id.orderTime);

            holder.cancelTimeLayout = (ViewGroup) convertView.findViewById(R.id.cancelTimeLayout);
            holder.cancelTimeView = (TextView) convertView.findViewById(R.id.cancelTime);

            holder.consigneeView = (TextView) convertView.findViewById(R.id.consignee);
            holder.consigneeMobileView = (TextView) convertView.findViewById(R.id.consigneeMobile);
            holder.consigneeAddressView = (TextView) convertView.findViewById(R.id.consigneeAddress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With no order the view comes back as inflated or recycled, so a reused view keeps
        // whatever the previous row wrote into it.
        if (orderModel != null) {
            // Here and for the fields below, null values are written as empty text rather than
            // skipped, so a recycled view does not keep text from another order.
            if (orderModel.getOrderSerialNumber() != null) {
                holder.serialNumberView.setText(orderModel.getOrderSerialNumber());
            } else {
                holder.serialNumberView.setText("");
            }

            if (orderModel.getOrderNo() != null) {
                holder.orderNoView.setText(orderModel.getOrderNo());
            } else {
                holder.orderNoView.setText("");
            }

            // The appointment icon shows only when the flag equals the YES constant; any other
            // value hides it.
            if (orderModel.getIsAppointment() == Constant.OrderAppointment.YES) {
                holder.appointmentView.setVisibility(View.VISIBLE);
            } else {
                holder.appointmentView.setVisibility(View.GONE);
            }

            // A cancelled order shows both the cancel tag and the cancel-time block; for any other
            // status both are hidden and the time text cleared. A missing cancel time still goes
            // through removeSeconds, with an empty string.
            if (orderModel.getStatus() == Constant.OrderStatus.CANCEL) {
                holder.cancelView.setVisibility(View.VISIBLE);
                holder.cancelTimeLayout.setVisibility(View.VISIBLE);
                if (orderModel.getCancelTime() != null) {
                    holder.cancelTimeView.setText(DateUtils.removeSeconds(orderModel.getCancelTime()));
                } else {
                    holder.cancelTimeView.setText(DateUtils.removeSeconds(""));
                }
            } else {
                holder.cancelView.setVisibility(View.GONE);
                holder.cancelTimeLayout.setVisibility(View.GONE);
                holder.cancelTimeView.setText("");
            }

            // The order time goes through DateUtils.removeSeconds before display; a null time
            // gives empty text.
            if (orderModel.getOrderTime() != null) {
                holder.orderTimeView.setText(DateUtils.removeSeconds(orderModel.getOrderTime()));
            } else {
                holder.orderTimeView.setText("");
            }

            if (orderModel.getConsignee() != null) {
                holder.consigneeView.setText(orderModel.getConsignee());
            } else {
                holder.consigneeView.setText("");
            }

            if (orderModel.getConsigneeMobile() != null) {
                holder.consigneeMobileView.setText(orderModel.getConsigneeMobile());
                // The handler passes what the view shows rather than reading the model, so the
                // number handed on is the text set just above.
                holder.consigneeMobileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener the tap does nothing.
                        if (listener != null) {
                            TextView phoneView = (TextView) v;
                            listener.callPhone(phoneView.getText().toString());
                        }
                    }
                });
            } else {
                holder.consigneeMobileView.setText("");
                // A recycled view drops the call handler of the order it showed before.
                holder.consigneeMobileView.setOnClickListener(null);
            }

            if (orderModel.getConsigneeAddress() != null) {
                holder.consigneeAddressView.setText(orderModel.getConsigneeAddress());
            } else {
                holder.consigneeAddressView.setText("");
            }

        }

        return convertView;
    }

    public class ViewHolder {
        ImageView appointmentView;
        TextView serialNumberView;
        TextView cancelView;

        TextView orderNoView;
        TextView orderTimeView;

        ViewGroup cancelTimeLayout;
        TextView cancelTimeView;

        TextView consigneeView;
        TextView consigneeMobileView;
        TextView consigneeAddressView;
    }

    /**
     * Marks this row as a header among the header, body and footer rows.
     */
    @Override
    public int getViewType() {
        return Constant.ExRowViewType.HEADER;
    }
}
