/*
 * Builds a header list row for receive-overtime monitoring, showing the course name and how long
 * ago the order was placed. It follows the same steps as the delivery header, but measures from
 * the order time instead of the claim time.
 */
package com.rt.picker.main.monitor.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.lib.view.row.ExRowListView;
import com.rt.picker.R;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.utils.DateUtils;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class MonitorOvertimeReceiveHeaderRow extends ExRowListView {

    protected Context context;
    protected PickerOrderModel pickerOrderModel;

    public MonitorOvertimeReceiveHeaderRow(Context context, PickerOrderModel pickerOrderModel) {
        this.context = context;
        this.pickerOrderModel = pickerOrderModel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_monitor_overtiem_receive_header, parent, false);
            viewHolder.courseCodeView = (TextView) convertView.findViewById(R.id.courseCode);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.courseCodeView.setText(pickerOrderModel.getCourseName());
        // A non-blank order time and both timestamps are required. Otherwise the time text is
        // cleared, so a reused view shows nothing stale.
        if (StringUtils.isNotBlank(pickerOrderModel.getOrderTime()) && pickerOrderModel.getServerTime() != null && pickerOrderModel.getAppTime() != null) {
            Date orderTime = DateUtils.stringToDateByPattern(pickerOrderModel.getOrderTime(), "yyyy-MM-dd HH:mm:ss");
            // Adds the server-side age of the order to the local time elapsed since appTime. For
            // example, an order at 09:00:00 with serverTime 09:15:00 gives 900,000 ms, and 60,000
            // ms since appTime brings it to 960,000 ms.
            long differTime = (pickerOrderModel.getServerTime() - orderTime.getTime()) + (new Date().getTime() - pickerOrderModel.getAppTime());
            // A zero or negative difference shows zero minutes.
            if (differTime > 0) {
                viewHolder.timeView.setText("已下单 " + DateUtils.getPassMinite(differTime));
            } else {
                viewHolder.timeView.setText("已下单 0分");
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
    }
}
