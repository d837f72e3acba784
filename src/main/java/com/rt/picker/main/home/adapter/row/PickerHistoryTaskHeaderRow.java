/*
 * Fills the header of a history task card: serial number, channel icon, appointment icon, a cancel
 * tag, and claim, finish or cancel times each with a label. getView inflates the layout once,
 * caches the views in a ViewHolder on the view's tag and rebinds them from the stored order on
 * each call. The order status picks whether the finish time or the cancel time is shown, so only
 * one of the two is visible at a time.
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
import com.rt.picker.main.home.adapter.listener.PickerHistoryTaskListener;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.utils.DateUtils;
import com.rt.picker.utils.properties.Constant;

import org.apache.commons.lang3.StringUtils;

/**
 * 历史任务
 */
public class PickerHistoryTaskHeaderRow extends ExRowListView {

    protected Context context;
    protected PickerOrderModel pickerOrderModel;
    private PickerHistoryTaskListener listener;

    /**
     * 构造方法
     *
     * @param data
     * @param listener
     */
    public PickerHistoryTaskHeaderRow(Context context, PickerOrderModel data, PickerHistoryTaskListener listener) {
        this.context = context;
        this.pickerOrderModel = data;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picker_history_task_header, parent, false);

            holder.orderSourceView = (ImageView) convertView.findViewById(R.id.orderSource);
            holder.appointmentView = (ImageView) convertView.findViewById(R.id.appointment);
            holder.serialNumberView = (TextView) convertView.findViewById(R.id.serialNumber);
            holder.cancelView = (TextView) convertView.findViewById(R.id.cancelView);

            holder.receiveTimeView = (TextView) convertView.findViewById(R.id.receiveTime);
            holder.finishTimeView = (TextView) convertView.findViewById(R.id.finishTime);
            holder.cancelTimeView = (TextView) convertView.findViewById(R.id.cancelTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.serialNumberView.setText(pickerOrderModel.getOrderSerialNumber());

        String channelNo = pickerOrderModel.getChannelNo();
        // The channel picks one of three icons; any other channel, null included, gets the default
        // source icon.
        if (StringUtils.equals(channelNo, Constant.OrderType.BAIDU)) {
            holder.orderSourceView.setImageResource(R.drawable.source_baidu_icon);
        } else if (StringUtils.equals(channelNo, Constant.OrderType.MEITUAN)) {
            holder.orderSourceView.setImageResource(R.drawable.source_meituan_icon);
        } else if (StringUtils.equals(channelNo, Constant.OrderType.ELEMA)) {
            holder.orderSourceView.setImageResource(R.drawable.source_ele_icon);
        } else {
            holder.orderSourceView.setImageResource(R.drawable.source_feiniu_icon);
        }

        // The appointment icon shows only for the YES constant.
        if (pickerOrderModel.getOrderIsAppointment() == Constant.OrderAppointment.YES) {
            holder.appointmentView.setVisibility(View.VISIBLE);
        } else {
            holder.appointmentView.setVisibility(View.GONE);
        }

        // For a cancelled order the cancel tag and cancel time show and the finish time is hidden
        // and cleared; any other status does the reverse, so a view recycled from a cancelled row
        // loses its cancel text.
        if (pickerOrderModel.getOrderStatus() == Constant.OrderStatus.CANCEL) {
            holder.cancelView.setVisibility(View.VISIBLE);

            holder.cancelTimeView.setVisibility(View.VISIBLE);
            holder.finishTimeView.setVisibility(View.GONE);
            holder.cancelTimeView.setText("订单取消时间：" + DateUtils.removeSeconds(pickerOrderModel.getCancelTime()));
            holder.finishTimeView.setText("");
        } else {
            holder.cancelView.setVisibility(View.GONE);

            holder.cancelTimeView.setVisibility(View.GONE);
            holder.finishTimeView.setVisibility(View.VISIBLE);
            holder.cancelTimeView.setText("");
            holder.finishTimeView.setText("完成时间：" + DateUtils.removeSeconds(pickerOrderModel.getDeliverTime()));
        }

        // Claim time is written whatever the status, passed through DateUtils.removeSeconds like
        // the other times.
        holder.receiveTimeView.setText("认领时间：" + DateUtils.removeSeconds(pickerOrderModel.getClaimTime()));
        return convertView;
    }

    public class ViewHolder {
        ImageView orderSourceView;
        ImageView appointmentView;
        TextView serialNumberView;
        TextView cancelView;
        TextView receiveTimeView;// 领取时间
        TextView finishTimeView;// 完成时间
        TextView cancelTimeView;// 订单取消时间
    }

    /**
     * Marks this as a header row.
     */
    @Override
    public int getViewType() {
        return Constant.ExRowViewType.HEADER;
    }
}
