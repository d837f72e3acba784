/*
 * Fills the header of a task card in the divide-goods list: serial number, a countdown to the
 * expected delivery time, an icon for the order's channel and an appointment icon. getView
 * inflates the layout once, keeps its views in a ViewHolder on the view's tag and rebinds all four
 * from the stored order on each call. The countdown is worked out from server and app timestamps
 * carried on the order, not from the device clock alone.
 */
package com.rt.picker.main.home.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rt.lib.view.row.ExRowListView;
import com.rt.picker.R;
import com.rt.picker.main.home.adapter.listener.PickerDivideGoodsListener;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.utils.DateUtils;
import com.rt.picker.utils.properties.Constant;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * 分派任务
 */
public class PickerDivideGoodsHeaderRow extends ExRowListView {

    protected Context context;
    protected PickerOrderModel pickerOrderModel;
    private PickerDivideGoodsListener listener;

    /**
     * 构造方法
     *
     * @param data
     * @param listener
     */
    public PickerDivideGoodsHeaderRow(Context context, PickerOrderModel data, PickerDivideGoodsListener listener) {
        this.context = context;
        this.pickerOrderModel = data;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picker_receive_task_header, parent, false);

            holder.orderSourceView = (ImageView) convertView.findViewById(R.id.orderSource);
            holder.appointmentView = (ImageView) convertView.findViewById(R.id.appointment);
            holder.serialNumberView = (TextView) convertView.findViewById(R.id.serialNumber);
            holder.restTimeView = (TextView) convertView.findViewById(R.id.restTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.serialNumberView.setText(pickerOrderModel.getOrderSerialNumber());

        // All three inputs must be present for a countdown; otherwise the time line is blank.
        // isNotBlank also treats a whitespace-only delivery time as missing.
        if (StringUtils.isNotBlank(pickerOrderModel.getExpectedDeliveryTime()) &&
                pickerOrderModel.getServerTime() != null &&
                pickerOrderModel.getAppTime() != null) {
            Date deliverTime = DateUtils.stringToDateByPattern(pickerOrderModel.getExpectedDeliveryTime(), "yyyy-MM-dd HH:mm:ss");// 交付时间

            // 计算：剩余时间 = 交付时间 - 服务器时间 - （当前机器时间 - app时间）
            long time = deliverTime.getTime() - pickerOrderModel.getServerTime() - (new Date().getTime() - pickerOrderModel.getAppTime());
            // A zero or negative remainder shows a fixed zero-minute text instead of passing a
            // negative span to getPassTime.
            if (time > 0) {
                holder.restTimeView.setText("距离交付还剩" + DateUtils.getPassTime(time));
            } else {
                holder.restTimeView.setText("距离交付还剩0分");
            }
        } else {
            holder.restTimeView.setText("");
        }

        // Three known channel numbers get their own icon; any other value, null included, falls
        // back to the default source icon.
        if (StringUtils.equals(pickerOrderModel.getChannelNo(), Constant.OrderType.BAIDU)) {
            holder.orderSourceView.setImageResource(R.drawable.source_baidu_icon);
        } else if (StringUtils.equals(pickerOrderModel.getChannelNo(), Constant.OrderType.MEITUAN)) {
            holder.orderSourceView.setImageResource(R.drawable.source_meituan_icon);
        } else if (StringUtils.equals(pickerOrderModel.getChannelNo(), Constant.OrderType.ELEMA)) {
            holder.orderSourceView.setImageResource(R.drawable.source_ele_icon);
        } else {
            holder.orderSourceView.setImageResource(R.drawable.source_feiniu_icon);
        }

        if (pickerOrderModel.getOrderIsAppointment() == Constant.OrderAppointment.YES) {
            holder.appointmentView.setVisibility(View.VISIBLE);
        } else {
            holder.appointmentView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        ImageView orderSourceView;
        ImageView appointmentView;
        TextView serialNumberView;
        TextView restTimeView;
    }

    @Override
    public int getViewType() {
        return Constant.ExRowViewType.HEADER;
    }
}
