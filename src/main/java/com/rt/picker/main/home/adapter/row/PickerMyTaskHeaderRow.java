/*
 * Shows, as the header of an order, how long remains until its expected delivery time. The single
 * text view is cached in a ViewHolder stored as the view's tag and refilled on every bind.
 */
package com.rt.picker.main.home.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.lib.view.row.ExRowListView;
import com.rt.picker.R;
import com.rt.picker.main.home.adapter.listener.PickerMyTaskListener;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.utils.DateUtils;
import com.rt.picker.utils.properties.Constant;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

@Deprecated
public class PickerMyTaskHeaderRow extends ExRowListView {
    protected Context context;
    protected PickerOrderModel pickerOrderModel;
    private PickerMyTaskListener listener;

    public PickerMyTaskHeaderRow(Context context, PickerOrderModel pickerOrderModel, PickerMyTaskListener listener) {
        this.context = context;
        this.pickerOrderModel = pickerOrderModel;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picker_my_task_header, parent, false);
            holder.restTimeView = (TextView) convertView.findViewById(R.id.restTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All three inputs are needed; if any is missing, the text is cleared rather than left
        // over from a recycled view.
        if (StringUtils.isNotBlank(pickerOrderModel.getExpectedDeliveryTime()) && pickerOrderModel.getServerTime() != null && pickerOrderModel.getAppTime() != null) {
            Date destTime = DateUtils.stringToDateByPattern(pickerOrderModel.getExpectedDeliveryTime(), "yyyy-MM-dd HH:mm:ss");
            // The countdown runs on the server clock: passed is how far the device clock has moved
            // since appTime was recorded alongside serverTime, so the device's own clock offset
            // cancels out. Example: delivery at 12:30:00, serverTime 12:00:00 and appTime five
            // minutes ago give 30 − 5 = 25 minutes left.
            long passed = new Date().getTime() - pickerOrderModel.getAppTime();
            long restTime = destTime.getTime() - pickerOrderModel.getServerTime() - passed;
            // Zero or negative remaining time is shown as zero minutes, never as a negative
            // duration.
            if(restTime > 0){
                holder.restTimeView.setText("距离交付还剩" + DateUtils.getPassTime(restTime));
            }else{
                holder.restTimeView.setText("距离交付还剩0分");
            }

        } else {
            holder.restTimeView.setText("");
        }

        return convertView;
    }

    @Override
    public int getViewType() {
        return Constant.ExRowViewType.HEADER;
    }

    public class ViewHolder {
        TextView restTimeView;
    }
}
