/*
 * Fills the order header used in the receive-task and my-task lists from a PickerOrderModel given
 * at construction. getView inflates item_picker_receive_task_header once per recycled view and
 * caches its four child views in a ViewHolder tag. On every call it rebinds the serial number,
 * delivery countdown, channel icon and appointment marker, setting each in all branches so
 * recycled views carry nothing over. The countdown is computed at bind time and stays unchanged
 * until the row is bound again.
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
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.utils.DateUtils;
import com.rt.picker.utils.properties.Constant;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Header of an order in the receive-task and my-task lists. It binds the same fields as
 * PickerSignLackHeaderRow, with its own layout and view type.
 */
public class PickerTaskHeaderRow extends ExRowListView {
    protected Context context;
    protected PickerOrderModel pickerOrderModel;

    public PickerTaskHeaderRow(Context context, PickerOrderModel pickerOrderModel) {
        this.context = context;
        this.pickerOrderModel = pickerOrderModel;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against parent with attachToRoot false applies the layout's own layout
            // parameters and leaves adding the row to the list view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picker_receive_task_header, parent, false);
            holder.orderSourceView = (ImageView) convertView.findViewById(R.id.orderSource);
            holder.appointmentView = (ImageView) convertView.findViewById(R.id.appointment);
            holder.serialNumberView = (TextView) convertView.findViewById(R.id.serialNumber);
            holder.restTimeView = (TextView) convertView.findViewById(R.id.restTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.serialNumberView.setText(pickerOrderModel.getOrderSerialNumber());

        // Without all three of the delivery time, serverTime and appTime there is no countdown,
        // and the text is set to empty.
        if (StringUtils.isNotBlank(pickerOrderModel.getExpectedDeliveryTime()) && pickerOrderModel.getServerTime() != null && pickerOrderModel.getAppTime() != null) {
            Date destTime = DateUtils.stringToDateByPattern(pickerOrderModel.getExpectedDeliveryTime(), "yyyy-MM-dd HH:mm:ss");
            // passed is device time elapsed since appTime. Subtracting it from the gap between
            // delivery and serverTime gives the time left on the server's clock. Example: delivery
            // at 09:45:00, serverTime 09:00:00 and 15 minutes passed give 30 minutes left.
            long passed = new Date().getTime() - pickerOrderModel.getAppTime();
            long restTime = destTime.getTime() - pickerOrderModel.getServerTime() - passed;
            // At or past the deadline the text reads zero minutes instead of a negative span.
            if(restTime > 0){
                holder.restTimeView.setText("距离交付还剩" + DateUtils.getPassTime(restTime));
            }else{
                holder.restTimeView.setText("距离交付还剩0分");
            }

        } else {
            holder.restTimeView.setText("");
        }

        // A null channel number, or one outside the three matched constants, gets the default
        // source icon.
        if (StringUtils.equals(pickerOrderModel.getChannelNo(), Constant.OrderType.BAIDU)) {
            holder.orderSourceView.setImageResource(R.drawable.source_baidu_icon);
        } else if (StringUtils.equals(pickerOrderModel.getChannelNo(), Constant.OrderType.MEITUAN)) {
            holder.orderSourceView.setImageResource(R.drawable.source_meituan_icon);
        } else if (StringUtils.equals(pickerOrderModel.getChannelNo(), Constant.OrderType.ELEMA)) {
            holder.orderSourceView.setImageResource(R.drawable.source_ele_icon);
        } else {
            holder.orderSourceView.setImageResource(R.drawable.source_feiniu_icon);
        }

        if (pickerOrderModel.getOrderIsAppointment() == Constant.OrderAppointment.YES) {
            holder.appointmentView.setVisibility(View.VISIBLE);
        } else {
            holder.appointmentView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getViewType() {
        return Constant.ExRowViewType.HEADER;
    }

    public class ViewHolder {
        ImageView orderSourceView;
        ImageView appointmentView;
        TextView serialNumberView;
        TextView restTimeView;
    }
}
