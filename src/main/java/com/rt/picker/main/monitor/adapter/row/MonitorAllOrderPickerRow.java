/*
 * Fills the per-course picking row under an order in the all-order list: course name, claimant,
 * picking status, and the lack, claim and deliver markers. getView reuses the inflated view
 * through a ViewHolder tag and rebinds every field on each call. The lack-type label carries the
 * row's PickerOrderModel as its tag and this row as its click listener. When lack status is 4,
 * onClick passes that model's picking remarks to MonitorAllOrderListener.lackRemarkClick.
 */
package com.rt.picker.main.monitor.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.lib.view.row.ExRowListView;
import com.rt.picker.R;
import com.rt.picker.main.monitor.adapter.listener.MonitorAllOrderListener;
import com.rt.picker.model.PickerOrderModel;

import org.apache.commons.lang3.StringUtils;

public class MonitorAllOrderPickerRow extends ExRowListView implements View.OnClickListener {

    protected Context context;
    protected PickerOrderModel pickerOrderModel;

    private MonitorAllOrderListener listener;

    public MonitorAllOrderPickerRow(Context context, PickerOrderModel data, MonitorAllOrderListener listener){
        this.context = context;
        this.pickerOrderModel = data;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_monitor_all_order_picker, parent, false);
            viewHolder.courseCodeView = (TextView)convertView.findViewById(R.id.courseCode);
            viewHolder.claimNameView = (TextView)convertView.findViewById(R.id.claimName);
            viewHolder.isLackView = (TextView)convertView.findViewById(R.id.isLack);
            viewHolder.pickerStatusView = (TextView)convertView.findViewById(R.id.pickerStatus);
            viewHolder.isClaimView = (TextView)convertView.findViewById(R.id.isClaim);
            viewHolder.isDeliverView = (TextView)convertView.findViewById(R.id.isDeliver);
            viewHolder.lackTypeView = (TextView)convertView.findViewById(R.id.lackType);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 课程名称
        viewHolder.courseCodeView.setText(pickerOrderModel.getCourseName());

        // 领取人
        if (StringUtils.isNotBlank(pickerOrderModel.getClaimant())) {
            viewHolder.claimNameView.setVisibility(View.VISIBLE);
            viewHolder.claimNameView.setText("领取人: " + pickerOrderModel.getClaimant());
        } else {
            viewHolder.claimNameView.setVisibility(View.GONE);
            viewHolder.claimNameView.setText("");
        }

        // 拣货状态
        if (pickerOrderModel.getStatus() == 0) {
            viewHolder.pickerStatusView.setText("未认领");
        } else if (pickerOrderModel.getStatus() == 1){
            viewHolder.pickerStatusView.setText("未交付");
        } else if (pickerOrderModel.getStatus() == 2){
            viewHolder.pickerStatusView.setText("已交付");
        } else {
            viewHolder.pickerStatusView.setText("");
        }

        // The tag and listener are set before the visibility checks, so a reused label always
        // refers to the current model, even while hidden.
        viewHolder.lackTypeView.setTag(pickerOrderModel);
        viewHolder.lackTypeView.setOnClickListener(this);

        // 缺货
        if (pickerOrderModel.getLackStatus() == 0) {
            viewHolder.isLackView.setVisibility(View.GONE);
            viewHolder.lackTypeView.setVisibility(View.GONE);
        } else {
            viewHolder.isLackView.setVisibility(View.VISIBLE);

            if (pickerOrderModel.getLackStatus() == 1) {
                viewHolder.lackTypeView.setText("已备货");
                viewHolder.lackTypeView.setVisibility(View.VISIBLE);
            } else if (pickerOrderModel.getLackStatus() == 2) {
                viewHolder.lackTypeView.setText("整单退货");
                viewHolder.lackTypeView.setVisibility(View.VISIBLE);
            } else if (pickerOrderModel.getLackStatus() == 3) {
                viewHolder.lackTypeView.setText("换货");
                viewHolder.lackTypeView.setVisibility(View.VISIBLE);
            } else if (pickerOrderModel.getLackStatus() == 4) {
                viewHolder.lackTypeView.setText("其他");
                viewHolder.lackTypeView.setVisibility(View.VISIBLE);
            } else{
                viewHolder.lackTypeView.setText("");
                viewHolder.lackTypeView.setVisibility(View.GONE);
            }
        }

        // 是否已认领
        if (pickerOrderModel.getIsClaim() == 0) {
            viewHolder.isClaimView.setVisibility(View.GONE);
        } else {
            viewHolder.isClaimView.setVisibility(View.VISIBLE);
        }

        // 是否已交付
        if (pickerOrderModel.getIsDeliver() == 0) {
            viewHolder.isDeliverView.setVisibility(View.GONE);
        }else{
            viewHolder.isDeliverView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {

        // Only the lack-type label is given this row as its click listener, so it is the only id
        // handled.
        switch (v.getId()) {
            case R.id.lackType:
                if (listener != null) {
                    PickerOrderModel model = (PickerOrderModel) v.getTag();
                    // The remark is forwarded only for lack status 4, whose label reads 其他; taps
                    // on the other labels do nothing.
                    if (pickerOrderModel.getLackStatus() == 4) {
                        listener.lackRemarkClick(model.getPickingRemarks());
                    }
                }
                break;
        }
    }

    /**
     * Picker rows report 4, which differs from the header's 1 and the footer's 3.
     */
    @Override
    public int getViewType() {
        return 4;
    }

    public class ViewHolder{
        TextView courseCodeView;
        TextView claimNameView;
        TextView isLackView;
        TextView pickerStatusView;
        TextView isClaimView;
        TextView isDeliverView;
        TextView lackTypeView;
    }

}
