/*
 * Builds or reuses the footer view that shows one order's remarks, caching the remarks view in a
 * ViewHolder kept as the view's tag. Its view type comes from PickerSignLackAdapter.FOOTER.
 */
package com.rt.picker.main.home.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.lib.view.row.ExRowListView;
import com.rt.picker.R;
import com.rt.picker.main.home.adapter.PickerSignLackAdapter;
import com.rt.picker.model.PickerOrderModel;

import org.apache.commons.lang3.StringUtils;

/**
 * Footer of an order on the lack-signing list. It shows the order remarks.
 */
public class PickerSignLackFooterRow extends ExRowListView {
    /**
     * Protected so that subclasses reuse the same context and order when they build their views.
     */
    protected Context context;
    protected PickerOrderModel pickerOrderModel;

    public PickerSignLackFooterRow(Context context, PickerOrderModel pickerOrderModel) {
        this.context = context;
        this.pickerOrderModel = pickerOrderModel;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view must come from a row of the same view type, since its tag is cast to
        // this row's ViewHolder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picker_sign_lack_footer, parent, false);
            holder.remarksView = (TextView) convertView.findViewById(R.id.remarks);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Null or whitespace-only remarks hide the line so that no bare prefix shows.
        if (StringUtils.isNotBlank(pickerOrderModel.getOrderRemarks())) {
            holder.remarksView.setText("备注:" + pickerOrderModel.getOrderRemarks());
            holder.remarksView.setVisibility(View.VISIBLE);
        } else {
            holder.remarksView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getViewType() {
        return PickerSignLackAdapter.FOOTER;
    }

    public class ViewHolder {
        TextView remarksView;
    }
}
