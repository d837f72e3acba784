/*
 * Shows a course name as the header above its duty person entries. It uses the same inflate-once,
 * ViewHolder-tag reuse as the other rows, and the listener is stored but not read.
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
import com.rt.picker.model.DutyCourseModel;

public class MonitorDutyPersonHeaderRow extends ExRowListView {

    protected Context context;
    protected DutyCourseModel dutyCourseModel;

    private MonitorDutyPersonListener listener;

    public MonitorDutyPersonHeaderRow(Context context, DutyCourseModel data, MonitorDutyPersonListener listener){
        this.context = context;
        this.dutyCourseModel = data;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_monitor_duty_person_header, parent, false);
            viewHolder.courseView = (TextView)convertView.findViewById(R.id.courseView);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // dutyCourseModel must be non-null here, since its name is read without the null check
        // that the body row does.
        viewHolder.courseView.setText(dutyCourseModel.getCourseName());

        return convertView;
    }

    /**
     * Header rows report 1, which differs from the 2 of the body rows.
     */
    @Override
    public int getViewType() {
        return 1;
    }

    public class ViewHolder{
        TextView courseView;
    }

}
