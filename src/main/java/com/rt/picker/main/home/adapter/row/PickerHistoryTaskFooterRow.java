/*
 * Fills the footer of a history task card with the order's remarks. getView inflates the layout
 * once, keeps the remark view in a ViewHolder on the view's tag, and on each call shows the remark
 * after a label prefix or hides the view when there is none.
 */
package com.rt.picker.main.home.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.lib.view.row.ExRowListView;
import com.rt.picker.R;
import com.rt.picker.main.home.adapter.listener.PickerHistoryTaskListener;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.utils.properties.Constant;

/**
 * 历史任务
 */
public class PickerHistoryTaskFooterRow extends ExRowListView {

    protected Context context;
    protected PickerOrderModel pickerOrderModel;
    private PickerHistoryTaskListener listener;

    /**
     * 构造方法
     *
     * @param data
     * @param listener
     */
    public PickerHistoryTaskFooterRow(Context context, PickerOrderModel data, PickerHistoryTaskListener listener) {
        this.context = context;
        this.pickerOrderModel = data;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picker_history_task_footer, parent, false);
            holder.remarkView = (TextView) convertView.findViewById(R.id.remarkView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both a null and an empty remark hide the view; the old text stays in a hidden recycled
        // view but is replaced before it shows again.
        if (pickerOrderModel.getOrderRemarks() != null && pickerOrderModel.getOrderRemarks().length() > 0) {
            holder.remarkView.setVisibility(View.VISIBLE);
            holder.remarkView.setText("备注：" + pickerOrderModel.getOrderRemarks());
        } else {
            holder.remarkView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        TextView remarkView;
    }

    /**
     * Marks this as a footer row.
     */
    @Override
    public int getViewType() {
        return Constant.ExRowViewType.FOOTER;
    }
}
