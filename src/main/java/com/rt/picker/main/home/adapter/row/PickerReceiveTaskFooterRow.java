/*
 * Builds or reuses the footer view for one order and fills it from that order. The ViewHolder kept
 * as the view's tag caches the remarks text and the claim button, so recycled views skip
 * findViewById. getViewType returns the shared footer type, so the adapter passes in only footer
 * views as convertView.
 */
package com.rt.picker.main.home.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rt.lib.view.row.ExRowListView;
import com.rt.picker.R;
import com.rt.picker.main.home.adapter.listener.PickerReceiveTaskListener;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.utils.properties.Constant;

import org.apache.commons.lang3.StringUtils;

/**
 * Footer row of an order in the receive-task list. It shows the order remarks and passes the
 * order id to the listener when the claim button is tapped.
 */
public class PickerReceiveTaskFooterRow extends ExRowListView {
    protected Context context;
    protected PickerOrderModel pickerOrderModel;
    private PickerReceiveTaskListener listener;

    public PickerReceiveTaskFooterRow(Context context, PickerOrderModel pickerOrderModel, PickerReceiveTaskListener listener) {
        this.context = context;
        this.pickerOrderModel = pickerOrderModel;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view must come from a row of the same view type, or the cast of its tag
        // fails.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picker_receive_task_footer, parent, false);
            holder.remarksView = (TextView) convertView.findViewById(R.id.remarks);
            holder.receiveBtn = (Button) convertView.findViewById(R.id.receiveBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Blank remarks, including null or whitespace only, hide the line so that no bare prefix
        // shows.
        if (StringUtils.isNotBlank(pickerOrderModel.getOrderRemarks())) {
            holder.remarksView.setText("备注:" + pickerOrderModel.getOrderRemarks());
            holder.remarksView.setVisibility(View.VISIBLE);
        } else {
            holder.remarksView.setVisibility(View.GONE);
        }

        // A fresh click listener is set on every bind, replacing the one left by the row that used
        // this recycled view, so taps report this row's order.
        holder.receiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a tap does nothing.
                if (listener != null) {
                    listener.onReceiveTask(pickerOrderModel.getId());
                }
            }
        });

        return convertView;
    }

    @Override
    public int getViewType() {
        return Constant.ExRowViewType.FOOTER;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the row that created it.
     */
    public class ViewHolder {
        TextView remarksView;
        Button receiveBtn;
    }
}
