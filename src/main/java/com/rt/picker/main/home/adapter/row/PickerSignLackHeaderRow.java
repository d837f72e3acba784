/*
 * Builds the header of one order in the lack-sign list: serial number, time remaining until
 * expected delivery, an icon for the order's channel and an appointment marker. Each getView call
 * recomputes the countdown from the current clock, so the text is only as fresh as the last bind.
 * The holder's views are found once, kept in the view's tag and refilled on every call. Every
 * field below is set in each branch, so a recycled view carries nothing over.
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
import com.rt.picker.main.home.adapter.PickerSignLackAdapter;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.utils.DateUtils;
import com.rt.picker.utils.properties.Constant;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class PickerSignLackHeaderRow extends ExRowListView {
    protected Context context;
    protected PickerOrderModel pickerOrderModel;

    public PickerSignLackHeaderRow(Context context, PickerOrderModel pickerOrderModel) {
        this.context = context;
        this.pickerOrderModel = pickerOrderModel;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picker_sign_lack_header, null);
            holder.orderSourceView = (ImageView) convertView.findViewById(R.id.orderSource);
            holder.appointmentView = (ImageView) convertView.findViewById(R.id.appointment);
            holder.serialNumberView = (TextView) convertView.findViewById(R.id.serialNumber);
            holder.restTimeView = (TextView) convertView.findViewById(R.id.restTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.serialNumberView.setText(pickerOrderModel.getOrderSerialNumber());

        // The countdown needs the delivery time text and both recorded clock readings. If any is
        // absent, the text is emptied so nothing stale from another row remains.
        if (StringUtils.isNotBlank(pickerOrderModel.getExpectedDeliveryTime()) && pickerOrderModel.getServerTime() != null && pickerOrderModel.getAppTime() != null) {
            Date destTime = DateUtils.stringToDateByPattern(pickerOrderModel.getExpectedDeliveryTime(), "yyyy-MM-dd HH:mm:ss");
            long passed = new Date().getTime() - pickerOrderModel.getAppTime();
            // Remaining time is taken on the server clock, minus how long the device has run since
            // appTime. Example: delivery at 18:00:00, serverTime 17:20:00 and ten minutes passed
            // on the device give 40 − 10 = 30 minutes.
            long restTime = destTime.getTime() - pickerOrderModel.getServerTime() - passed;
            if(restTime > 0){
                holder.restTimeView.setText("距离交付还剩" + DateUtils.getPassTime(restTime));
            }else{
                holder.restTimeView.setText("距离交付还剩0分");
            }

        } else {
            holder.restTimeView.setText("");
        }

        // StringUtils.equals accepts a null channel number. A channel that matches none of the
        // three constants, null included, falls through to the default source icon.
        if (StringUtils.equals(pickerOrderModel.getChannelNo(), Constant.OrderType.BAIDU)) {
            holder.orderSourceView.setImageResource(R.drawable.source_baidu_icon);
        } else if (StringUtils.equals(pickerOrderModel.getChannelNo(), Constant.OrderType.MEITUAN)) {
            holder.orderSourceView.setImageResource(R.drawable.source_meituan_icon);
        } else if (StringUtils.equals(pickerOrderModel.getChannelNo(), Constant.OrderType.ELEMA)) {
            holder.orderSourceView.setImageResource(R.drawable.source_ele_icon);
        } else {
            holder.orderSourceView.setImageResource(R.drawable.source_feiniu_icon);
        }

        // Only the YES constant shows the appointment marker; every other value hides it.
        if (pickerOrderModel.getOrderIsAppointment() == Constant.OrderAppointment.YES) {
            holder.appointmentView.setVisibility(View.VISIBLE);
        } else {
            holder.appointmentView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getViewType() {
        return PickerSignLackAdapter.HEADER;
    }

    public class ViewHolder {
        ImageView orderSourceView;
        ImageView appointmentView;
        TextView serialNumberView;
        TextView restTimeView;
    }
}
