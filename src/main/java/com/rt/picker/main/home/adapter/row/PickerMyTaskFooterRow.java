/*
 * Renders the footer of one order in the my-task list: an optional remarks line and two buttons.
 * Button clicks go to the row itself, which passes this row's order to a PickerMyTaskListener. The
 * row keeps the order and listener it was built with. getView rebinds the layout to them on every
 * call, so a recycled view shows the row that last bound it.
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
import com.rt.picker.main.home.adapter.listener.PickerMyTaskListener;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.utils.properties.Constant;

import org.apache.commons.lang3.StringUtils;

/**
 * The row is its own click listener, so one handler serves both buttons and already holds the
 * order to pass on.
 */
public class PickerMyTaskFooterRow extends ExRowListView implements View.OnClickListener {
    protected Context context;
    protected PickerOrderModel pickerOrderModel;
    private PickerMyTaskListener listener;

    public PickerMyTaskFooterRow(Context context, PickerOrderModel pickerOrderModel, PickerMyTaskListener listener) {
        this.context = context;
        this.pickerOrderModel = pickerOrderModel;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picker_my_task_footer, parent, false);
            holder.remarksView = (TextView) convertView.findViewById(R.id.remarks);
            holder.signBtn = (Button) convertView.findViewById(R.id.signBtn);
            holder.deliverBtn = (Button) convertView.findViewById(R.id.deliverBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Remarks that are null, empty or only whitespace hide the line with GONE so it takes no
        // space; otherwise the text is shown after a remarks prefix.
        if (StringUtils.isNotBlank(pickerOrderModel.getOrderRemarks())) {
            holder.remarksView.setText("备注:" + pickerOrderModel.getOrderRemarks());
            holder.remarksView.setVisibility(View.VISIBLE);
        } else {
            holder.remarksView.setVisibility(View.GONE);
        }

        // The handlers are set on every bind because a recycled view may carry buttons last bound
        // by another row; after this, clicks report this row's order.
        holder.signBtn.setOnClickListener(this);
        holder.deliverBtn.setOnClickListener(this);

        return convertView;
    }

    @Override
    public int getViewType() {
        return Constant.ExRowViewType.FOOTER;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signBtn:
                // With a null listener a click does nothing; clicks from any other view id are
                // ignored.
                if(listener != null) {
                    listener.clickSignButton(pickerOrderModel);
                }
                break;
            case R.id.deliverBtn:
                if(listener != null) {
                    listener.clickDeliverButton(pickerOrderModel);
                }
                break;
        }
    }

    public class ViewHolder {
        TextView remarksView;
        Button signBtn;
        Button deliverBtn;
    }
}
