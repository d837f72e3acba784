/*
 * Shows receiving-overtime picking orders as a header row and a body row each, the body built with
 * OVERTIME_TYPE_RECEIVE. It mirrors the delivery adapter except for these two row choices.
 * renderList replaces, addList appends and clear empties, and each notifies the list view once.
 */
package com.rt.picker.main.monitor.adapter;

import android.content.Context;

import com.rt.picker.main.home.adapter.BaseExRowListViewAdapter;
import com.rt.picker.main.monitor.adapter.row.MonitorOvertimeBodyRow;
import com.rt.picker.main.monitor.adapter.row.MonitorOvertimeReceiveHeaderRow;
import com.rt.picker.model.PickerOrderModel;

import java.util.List;

public class MonitorReceiveOvertimeTaskAdapter extends BaseExRowListViewAdapter {

    public MonitorReceiveOvertimeTaskAdapter(Context context) {
        super(context);
    }

    /**
     * Each order adds exactly two rows, so n orders give 2n rows; an empty list only triggers a
     * refresh.
     */
    public void addList(List<PickerOrderModel> orderList){
        for(PickerOrderModel pickerOrderModel : orderList){
            addHeaderRow(pickerOrderModel);
            addBodyRow(pickerOrderModel);
        }
        notifyDataSetChanged();
    }

    public void renderList(List<PickerOrderModel> orderList){
        mExRowRepo.clear();
        addList(orderList);
    }

    public void clear(){
        mExRowRepo.clear();
        notifyDataSetChanged();
    }

    public void addHeaderRow(PickerOrderModel model){
        MonitorOvertimeReceiveHeaderRow row01 = new MonitorOvertimeReceiveHeaderRow(mContext,model);
        mExRowRepo.addLast(row01);
    }

    public void addBodyRow(PickerOrderModel model){
        MonitorOvertimeBodyRow row02 = new MonitorOvertimeBodyRow(mContext,model,MonitorOvertimeBodyRow.OVERTIME_TYPE_RECEIVE);
        mExRowRepo.addLast(row02);
    }

    @Override
    protected int getRowViewTypeCount() {
        return 3;
    }
}
