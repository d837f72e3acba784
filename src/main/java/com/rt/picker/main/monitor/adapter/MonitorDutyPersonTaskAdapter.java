/*
 * Lists duty courses, each as a header row followed by one body row per person on duty. Every row
 * receives the listener set through setAdapterListener at the time it is built, so that listener
 * must be set before rendering. renderList replaces the rows, addList appends, and clear empties.
 */
package com.rt.picker.main.monitor.adapter;

import android.content.Context;

import com.rt.picker.main.home.adapter.BaseExRowListViewAdapter;
import com.rt.picker.main.monitor.adapter.listener.MonitorDutyPersonListener;
import com.rt.picker.main.monitor.adapter.row.MonitorDutyPersonBodyRow;
import com.rt.picker.main.monitor.adapter.row.MonitorDutyPersonHeaderRow;
import com.rt.picker.model.DutyCourseModel;
import com.rt.picker.model.DutyPersonModel;

import java.util.List;

public class MonitorDutyPersonTaskAdapter extends BaseExRowListViewAdapter {

    private MonitorDutyPersonListener adapterListener;

    public MonitorDutyPersonTaskAdapter(Context context) {
        super(context);
    }

    public void setAdapterListener(MonitorDutyPersonListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void addList(List<DutyCourseModel> courseList){
        for(DutyCourseModel courseModel : courseList){
            addHeaderRow(courseModel);
            // The index restarts at 0 for each course and gives each body row its position within
            // that course. A course with three people yields indices 0, 1, 2 and four rows in all.
            int i = 0;
            if(courseModel.getUserDetail() != null && courseModel.getUserDetail().size() > 0){
                for(DutyPersonModel personModel : courseModel.getUserDetail()){
                    addBodyRow(personModel,i);
                    i ++;
                }
            }else{
                // A course with a null or empty person list still gets one body row, with a null
                // model and index 0, so that row must handle null.
                addBodyRow(null,i);
            }
        }
        notifyDataSetChanged();
    }

    public void renderList(List<DutyCourseModel> courseList){
        mExRowRepo.clear();
        addList(courseList);
    }

    public void clear(){
        mExRowRepo.clear();
        notifyDataSetChanged();
    }

    public void addHeaderRow(DutyCourseModel model){
        MonitorDutyPersonHeaderRow row01 = new MonitorDutyPersonHeaderRow(mContext,model,adapterListener);
        mExRowRepo.addLast(row01);
    }

    public void addBodyRow(DutyPersonModel model,int index){
        MonitorDutyPersonBodyRow row02 = new MonitorDutyPersonBodyRow(mContext,model,index,adapterListener);
        mExRowRepo.addLast(row02);
    }

    @Override
    protected int getRowViewTypeCount() {
        return 3;
    }
}
