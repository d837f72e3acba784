/*
 * Builds a header list row for delivery-overtime monitoring, showing the course name, the claimant
 * and how long ago the order was claimed. The elapsed time is worked out inside getView from the
 * claim time and the model's server and app timestamps. Because of that, it moves forward each
 * time the row is redrawn.
 */
package com.rt.picker.main.monitor.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.lib.view.row.ExRowListView;
import com.rt.picker.R;
import com.rt.picker.main.monitor.adapter.listener.MonitorDutyPersonListener;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.utils.DateUtils;
import com.rt.picker.utils.RTUtils;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class MonitorOvertimeDeliverHeaderRow extends ExRowListView {

    protected Context context;
    protected PickerOrderModel pickerOrderModel;
    private MonitorDutyPersonListener listener;

    public MonitorOvertimeDeliverHeaderRow(Context context, PickerOrderModel pickerOrderModel) {
        this.context = context;
        this.pickerOrderModel = pickerOrderModel;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_monitor_overtiem_deliver_header, parent, false);
            viewHolder.courseCodeView = (TextView) convertView.findViewById(R.id.courseCode);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
            viewHolder.claimNameView = (TextView) convertView.findViewById(R.id.claimName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.courseCodeView.setText(pickerOrderModel.getCourseName());
        viewHolder.claimNameView.setText("认领人: " + RTUtils.stringFormat(pickerOrderModel.getClaimant()));
        // The time appears only when the claim time string is non-blank and both timestamps are
        // present. Otherwise the text is cleared, so a recycled view does not keep an old value.
        if (StringUtils.isNotBlank(pickerOrderModel.getClaimTime()) && pickerOrderModel.getServerTime() != null && pickerOrderModel.getAppTime() != null) {
            Date claimTime = DateUtils.stringToDateByPattern(pickerOrderModel.getClaimTime(), "yyyy-MM-dd HH:mm:ss");
            // Adds the server-side time since the claim to the local time elapsed since appTime.
            // For example, serverTime 10:30:00 with a claim at 10:00:00 gives 1,800,000 ms, plus
            // 120,000 ms since appTime, so 1,920,000 ms goes to getPassMinite.
            long differTime = (pickerOrderModel.getServerTime() - claimTime.getTime()) + (new Date().getTime() - pickerOrderModel.getAppTime());
            // Zero or negative results, such as a claim time later than serverTime, show zero
            // minutes instead.
            if (differTime > 0) {
                viewHolder.timeView.setText("已认领 " + DateUtils.getPassMinite(differTime));
            } else {
                viewHolder.timeView.setText("已认领 0分");
            }
        } else {
            viewHolder.timeView.setText("");
        }
        return convertView;
    }


    @Override
    public int getViewType() {
        return 1;
    }

    public class ViewHolder {
        TextView courseCodeView;
        TextView timeView;
        TextView claimNameView;
    }
}
