/*
 * Shows delivery-overtime picking orders as two rows each: a header followed by a body row built
 * with OVERTIME_TYPE_DELIVER. renderList replaces the rows, addList appends, and clear empties the
 * list; each of them notifies the list view once.
 */
package com.rt.picker.main.monitor.adapter;

import android.content.Context;

import com.rt.picker.main.home.adapter.BaseExRowListViewAdapter;
import com.rt.picker.main.monitor.adapter.row.MonitorOvertimeBodyRow;
import com.rt.picker.main.monitor.adapter.row.MonitorOvertimeDeliverHeaderRow;
import com.rt.picker.model.PickerOrderModel;

import java.util.List;

public class MonitorDeliverOvertimeTaskAdapter extends BaseExRowListViewAdapter {

    public MonitorDeliverOvertimeTaskAdapter(Context context) {
        super(context);
    }

    /**
     * For example, three orders give six rows, alternating header and body.
     */
    public void addList(List<PickerOrderModel> orderList){
        for(PickerOrderModel pickerOrderModel : orderList){
            addHeaderRow(pickerOrderModel);
            addBodyRow(pickerOrderModel);
        }
        notifyDataSetChanged();
    }

    public void renderList(List<PickerOrderModel> pickerOrderModel){
        mExRowRepo.clear();
        addList(pickerOrderModel);
    }

    public void clear(){
        mExRowRepo.clear();
        notifyDataSetChanged();
    }

    public void addHeaderRow(PickerOrderModel model){
        MonitorOvertimeDeliverHeaderRow row01 = new MonitorOvertimeDeliverHeaderRow(mContext,model);
        mExRowRepo.addLast(row01);
    }

    public void addBodyRow(PickerOrderModel model){
        MonitorOvertimeBodyRow row02 = new MonitorOvertimeBodyRow(mContext,model,MonitorOvertimeBodyRow.OVERTIME_TYPE_DELIVER);
        mExRowRepo.addLast(row02);
    }

    @Override
    protected int getRowViewTypeCount() {
        // A ListView expects every view type that a row reports to be below this count.
        return 3;
    }
}
