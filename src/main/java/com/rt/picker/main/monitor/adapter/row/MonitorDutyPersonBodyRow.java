/*
 * Fills one duty person entry under a course in the duty person list. It shows the person's name
 * and mobile, or a tips view when no person model was given. The divider is hidden for index 0, so
 * dividers appear only between entries. Views are cached in a ViewHolder tag and rebound on every
 * call; the listener is stored but not read.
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
import com.rt.picker.model.DutyPersonModel;

public class MonitorDutyPersonBodyRow extends ExRowListView {

    protected Context context;
    protected DutyPersonModel personModel;
    protected int index;

    private MonitorDutyPersonListener listener;

    public MonitorDutyPersonBodyRow(Context context, DutyPersonModel data, int index, MonitorDutyPersonListener listener){
        this.context = context;
        this.personModel = data;
        this.listener = listener;
        this.index = index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_monitor_duty_person_body, parent, false);
            viewHolder.personView = (TextView)convertView.findViewById(R.id.personView);
            viewHolder.phoneView = (TextView)convertView.findViewById(R.id.phoneView);
            viewHolder.tipsView = (TextView)convertView.findViewById(R.id.tipsView);
            viewHolder.divideView = convertView.findViewById(R.id.divideView);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null model is allowed here: the name and phone views are hidden and the tips view is
        // shown, so no getter is called on null.
        if (personModel == null) {
            viewHolder.personView.setVisibility(View.GONE);
            viewHolder.phoneView.setVisibility(View.GONE);
            viewHolder.tipsView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.personView.setVisibility(View.VISIBLE);
            viewHolder.phoneView.setVisibility(View.VISIBLE);
            viewHolder.tipsView.setVisibility(View.GONE);

            viewHolder.personView.setText(personModel.geteName());
            viewHolder.phoneView.setText(personModel.geteMobile());
        }

        // index is fixed when the row is constructed, not taken from the list position. For
        // example, index 0 hides the divider, while 1 or more shows it.
        if (index == 0) {
            viewHolder.divideView.setVisibility(View.GONE);
        } else {
            viewHolder.divideView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Body rows report 2, which differs from the 1 of the duty person header row.
     */
    @Override
    public int getViewType() {
        return 2;
    }

    public class ViewHolder{
        TextView personView;
        TextView phoneView;
        TextView tipsView;
        View divideView;
    }

}
