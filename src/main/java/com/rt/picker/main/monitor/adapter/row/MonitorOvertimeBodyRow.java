/*
 * Builds one list row for an overtime order, showing a channel icon, an appointment marker, the
 * order serial number and a label for the kind of overtime. Each instance wraps a single
 * PickerOrderModel and an overtime type fixed at construction. getView inflates the layout only
 * when no recycled view is offered, and otherwise refills the child views cached in that view's
 * tag.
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
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.utils.properties.Constant;

import org.apache.commons.lang3.StringUtils;

public class MonitorOvertimeBodyRow extends ExRowListView {

    /**
     * These are the accepted values for overTimeType. getView sets a label only for these two, so
     * any other value leaves the label text as the layout or a recycled view had it.
     */
    public static final int OVERTIME_TYPE_DELIVER = 1;
    public static final int OVERTIME_TYPE_RECEIVE = 2;
    protected Context context;
    protected PickerOrderModel pickerOrderModel;
    int overTimeType;

    public MonitorOvertimeBodyRow(Context context, PickerOrderModel pickerOrderModel, int overTimeType) {
        this.context = context;
        this.pickerOrderModel = pickerOrderModel;
        this.overTimeType = overTimeType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is nothing to recycle. The layout is inflated and its
        // four children are looked up once, then kept in the tag so later calls skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_monitor_overtiem_body, parent, false);
            viewHolder.orderSourceView = (ImageView) convertView.findViewById(R.id.orderSource);
            viewHolder.appointmentView = (ImageView) convertView.findViewById(R.id.appointment);
            viewHolder.serialNumberView = (TextView) convertView.findViewById(R.id.serialNumber);
            viewHolder.overtimeType = (TextView) convertView.findViewById(R.id.overtimeType);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.serialNumberView.setText(pickerOrderModel.getOrderSerialNumber());
        // StringUtils.equals is null-safe, so a missing or unmatched channel number falls through
        // to the default source icon.
        if (StringUtils.equals(pickerOrderModel.getChannelNo(), Constant.OrderType.BAIDU)) {
            // 百度外卖
            viewHolder.orderSourceView.setImageResource(R.drawable.source_baidu_icon);
        } else if (StringUtils.equals(pickerOrderModel.getChannelNo(), Constant.OrderType.MEITUAN)) {
            // 美团外卖
            viewHolder.orderSourceView.setImageResource(R.drawable.source_meituan_icon);
        } else if (StringUtils.equals(pickerOrderModel.getChannelNo(), Constant.OrderType.ELEMA)) {
            // 饿了么外卖
            viewHolder.orderSourceView.setImageResource(R.drawable.source_ele_icon);
        } else {
            // 飞牛数据
            viewHolder.orderSourceView.setImageResource(R.drawable.source_feiniu_icon);
        }
        // Visibility is set in both branches because a recycled view may still show the marker
        // from an earlier order.
        if (pickerOrderModel.getOrderIsAppointment() == 1) { //预约单
            viewHolder.appointmentView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.appointmentView.setVisibility(View.GONE);
        }
        if (overTimeType == OVERTIME_TYPE_DELIVER) {
            viewHolder.overtimeType.setText("交付超时");
        } else if (overTimeType == OVERTIME_TYPE_RECEIVE) {
            viewHolder.overtimeType.setText("认领超时");
        }

        return convertView;
    }


    @Override
    public int getViewType() {
        // Body rows report type 2, while both header rows in this package report 1.
        return 2;
    }

    public class ViewHolder {
        ImageView orderSourceView;
        ImageView appointmentView;
        TextView serialNumberView;
        TextView overtimeType;
    }
}
