/*
 * Fills the header of one order in the lack-stock list: course, claimant, serial number, channel
 * icon and appointment badge, then either a handle button or a lack-type label depending on lack
 * status. The button and the label both carry the row's PickerOrderModel as their tag and this row
 * as their click listener. onClick forwards to MonitorLackStockListener: the button calls
 * handlerResultClick, and the label passes the picking remarks when lack status is 4. Views are
 * cached in a ViewHolder tag and rebound on each call.
 */
package com.rt.picker.main.monitor.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rt.lib.view.row.ExRowListView;
import com.rt.picker.R;
import com.rt.picker.main.monitor.adapter.listener.MonitorLackStockListener;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.utils.properties.Constant;

import org.apache.commons.lang3.StringUtils;

public class MonitorLackStockHeaderRow extends ExRowListView implements View.OnClickListener {

    protected Context context;
    protected PickerOrderModel pickerOrderModel;

    private MonitorLackStockListener listener;

    public MonitorLackStockHeaderRow(Context context, PickerOrderModel data, MonitorLackStockListener listener){
        this.context = context;
        this.pickerOrderModel = data;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_monitor_lack_stock_header, parent, false);
            viewHolder.courseCodeView = (TextView)convertView.findViewById(R.id.courseCode);
            viewHolder.claimNameView = (TextView)convertView.findViewById(R.id.claimName);
            viewHolder.handleBtn = convertView.findViewById(R.id.handleBtn);
            viewHolder.orderSourceView = (ImageView)convertView.findViewById(R.id.orderSource);
            viewHolder.appointmentView = (ImageView)convertView.findViewById(R.id.appointment);
            viewHolder.serialNumberView = (TextView)convertView.findViewById(R.id.serialNumber);
            viewHolder.lackTypeView = (TextView)convertView.findViewById(R.id.lackType);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 课程名称
        viewHolder.courseCodeView.setText(pickerOrderModel.getCourseName());

        // 认领人
        viewHolder.claimNameView.setText("认领人: " + pickerOrderModel.getClaimant());

        // 流水号
        viewHolder.serialNumberView.setText(pickerOrderModel.getOrderSerialNumber());

        // 订单来源
        if (StringUtils.equals(pickerOrderModel.getChannelNo(), Constant.OrderType.BAIDU)) {
            viewHolder.orderSourceView.setImageResource(R.drawable.source_baidu_icon);
        } else if (StringUtils.equals(pickerOrderModel.getChannelNo(), Constant.OrderType.MEITUAN)) {
            viewHolder.orderSourceView.setImageResource(R.drawable.source_meituan_icon);
        } else if(StringUtils.equals(pickerOrderModel.getChannelNo(), Constant.OrderType.ELEMA)){
            viewHolder.orderSourceView.setImageResource(R.drawable.source_ele_icon);
        } else {
            viewHolder.orderSourceView.setImageResource(R.drawable.source_feiniu_icon);
        }

        // 预约单
        if (pickerOrderModel.getOrderIsAppointment() == 1) {
            viewHolder.appointmentView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.appointmentView.setVisibility(View.GONE);
        }

        // Tags and listeners are set on both views on every call, before visibility is decided, so
        // a hidden control in a reused view still refers to the current model.
        viewHolder.handleBtn.setTag(pickerOrderModel);
        viewHolder.handleBtn.setOnClickListener(this);

        viewHolder.lackTypeView.setTag(pickerOrderModel);
        viewHolder.lackTypeView.setOnClickListener(this);

        // Status 5 is the only case that shows the handle button, and it hides the label. Statuses
        // 1 to 4 show the label with its text, and any other value, such as 0, hides both.
        if (pickerOrderModel.getLackStatus() == 5) {
            viewHolder.handleBtn.setVisibility(View.VISIBLE);
            viewHolder.lackTypeView.setVisibility(View.GONE);
        } else {
            viewHolder.handleBtn.setVisibility(View.GONE);
            viewHolder.lackTypeView.setVisibility(View.VISIBLE);

            if (pickerOrderModel.getLackStatus() == 1) {
                viewHolder.lackTypeView.setText("已备货");
            } else if (pickerOrderModel.getLackStatus() == 2) {
                viewHolder.lackTypeView.setText("整单退货");
            } else if (pickerOrderModel.getLackStatus() == 3) {
                viewHolder.lackTypeView.setText("换货");
            } else if (pickerOrderModel.getLackStatus() == 4) {
                viewHolder.lackTypeView.setText("其他");
            } else{
                viewHolder.lackTypeView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {

        // A button tap sends the model from the tag to handlerResultClick. A label tap forwards
        // remarks only when that tag's model has lack status 4.
        switch (v.getId()) {
            case R.id.handleBtn:
                if (listener != null) {
                    listener.handlerResultClick((PickerOrderModel) v.getTag());
                }
            case R.id.lackType:
                if (listener != null) {
                    PickerOrderModel model = (PickerOrderModel) v.getTag();
                    if (model.getLackStatus() == 4) {
                        listener.lackRemarkClick(model.getPickingRemarks());
                    }
                }
                break;
        }
    }

    /**
     * Header rows report 1, which differs from the 3 of the lack-stock footer row.
     */
    @Override
    public int getViewType() {
        return 1;
    }

    /**
     * handleBtn is kept as a plain View, because only its tag, click listener and visibility are
     * used.
     */
    public class ViewHolder{
        TextView courseCodeView;
        TextView claimNameView;
        View handleBtn;
        ImageView orderSourceView;
        ImageView appointmentView;
        TextView serialNumberView;
        TextView lackTypeView;
    }

}
