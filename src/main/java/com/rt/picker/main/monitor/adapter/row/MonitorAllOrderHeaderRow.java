/*
 * Fills the header row of one order in the all-order list: serial number, channel icon,
 * appointment badge, order time, cancel details and consignee. getView inflates the layout once,
 * caches its child views in a ViewHolder stored as the view's tag, and rebinds every field from
 * the order on each call. Because of this rebinding, a recycled view never keeps values from the
 * order it showed before. The listener is stored but not used by this row.
 */
package com.rt.picker.main.monitor.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rt.lib.view.row.ExRowListView;
import com.rt.picker.R;
import com.rt.picker.main.monitor.adapter.listener.MonitorAllOrderListener;
import com.rt.picker.model.OrderModel;
import com.rt.picker.utils.DateUtils;
import com.rt.picker.utils.properties.Constant;

import org.apache.commons.lang3.StringUtils;

public class MonitorAllOrderHeaderRow extends ExRowListView {

    protected Context context;
    protected OrderModel orderModel;

    private MonitorAllOrderListener listener;

    public MonitorAllOrderHeaderRow(Context context, OrderModel data, MonitorAllOrderListener listener){
        this.context = context;
        this.orderModel = data;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Child views are looked up only when the layout is first inflated; later calls take them
        // from the tag. This only works if the convertView was built by this same class.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_monitor_all_order_header, parent, false);
            viewHolder.orderSourceView = (ImageView)convertView.findViewById(R.id.orderSource);
            viewHolder.appointmentView = (ImageView)convertView.findViewById(R.id.appointment);
            viewHolder.serialNumberView = (TextView)convertView.findViewById(R.id.serialNumber);
            viewHolder.cancelView = (TextView)convertView.findViewById(R.id.cancelView);
            viewHolder.cancelTimeView = (TextView)convertView.findViewById(R.id.cancelTime);
            viewHolder.orderNoView = (TextView)convertView.findViewById(R.id.orderNo);
            viewHolder.orderTimeView = (TextView)convertView.findViewById(R.id.orderTime);
            viewHolder.consigneeView = (TextView)convertView.findViewById(R.id.consignee);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 流水号
        viewHolder.serialNumberView.setText(orderModel.getOrderSerialNumber());

        // 订单来源
        if (StringUtils.equals(orderModel.getChannelNo(), Constant.OrderType.BAIDU)) {
            viewHolder.orderSourceView.setImageResource(R.drawable.source_baidu_icon);
            // Each branch sets both the text and the visibility, because a reused view may still
            // be showing the previous order's number.
            viewHolder.orderNoView.setText("");
            viewHolder.orderNoView.setVisibility(View.GONE);
        } else if (StringUtils.equals(orderModel.getChannelNo(), Constant.OrderType.MEITUAN)) {
            viewHolder.orderSourceView.setImageResource(R.drawable.source_meituan_icon);
            viewHolder.orderNoView.setText("");
            viewHolder.orderNoView.setVisibility(View.GONE);
        } else if(StringUtils.equals(orderModel.getChannelNo(), Constant.OrderType.ELEMA)){
            viewHolder.orderSourceView.setImageResource(R.drawable.source_ele_icon);
            viewHolder.orderNoView.setText("");
            viewHolder.orderNoView.setVisibility(View.GONE);
        } else {
            viewHolder.orderSourceView.setImageResource(R.drawable.source_feiniu_icon);
            // Only orders outside the three listed channels show the order number line.
            viewHolder.orderNoView.setText("订单编号: " + orderModel.getOrderNo());
            viewHolder.orderNoView.setVisibility(View.VISIBLE);
        }

        // 预约单
        if (orderModel.getIsAppointment() == 1) {
            viewHolder.appointmentView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.appointmentView.setVisibility(View.GONE);
        }

        // 下单时间
        viewHolder.orderTimeView.setText("下单时间: " + DateUtils.removeSeconds(orderModel.getOrderTime()));

        // 订单取消
        if (orderModel.getStatus() == 2) {
            viewHolder.cancelView.setVisibility(View.VISIBLE);
            viewHolder.cancelTimeView.setVisibility(View.VISIBLE);
            viewHolder.cancelTimeView.setText("订单取消时间: " + DateUtils.removeSeconds(orderModel.getCancelTime()));
        } else {
            viewHolder.cancelView.setVisibility(View.GONE);
            viewHolder.cancelTimeView.setVisibility(View.GONE);
            viewHolder.cancelTimeView.setText("");
        }

        // 收货人
        viewHolder.consigneeView.setText("收货人: " + orderModel.getConsignee() + " " + orderModel.getConsigneeMobile());

        return convertView;
    }

    /**
     * Header rows report 1, which differs from the 3 of the footer row and the 4 of the picker
     * row.
     */
    @Override
    public int getViewType() {
        return 1;
    }

    /**
     * Holds the child views found at inflation, so rebinding does not repeat findViewById.
     */
    public class ViewHolder{
        ImageView orderSourceView;
        ImageView appointmentView;
        TextView serialNumberView;
        TextView cancelView;
        TextView cancelTimeView;
        TextView orderNoView;
        TextView orderTimeView;
        TextView consigneeView;
    }

}
