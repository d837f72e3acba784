/*
 * Shows the consignee name and phone under a lack-stock order and turns a tap on the phone text
 * into a MonitorLackStockListener.callTelephone request. getView caches its views in a ViewHolder
 * tag and rebinds them on each call. onClick reads the number back from the tapped TextView rather
 * than from the model.
 */
package com.rt.picker.main.monitor.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.lib.view.row.ExRowListView;
import com.rt.picker.R;
import com.rt.picker.main.monitor.adapter.listener.MonitorLackStockListener;
import com.rt.picker.model.PickerOrderModel;

import org.apache.commons.lang3.StringUtils;

public class MonitorLackStockFooterRow extends ExRowListView implements View.OnClickListener {

    protected Context context;
    protected PickerOrderModel pickerOrderModel;

    private MonitorLackStockListener listener;

    public MonitorLackStockFooterRow(Context context, PickerOrderModel data, MonitorLackStockListener listener){
        this.context = context;
        this.pickerOrderModel = data;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_monitor_lack_stock_footer, parent, false);
            viewHolder.consigneeView = (TextView)convertView.findViewById(R.id.consignee);
            viewHolder.consigneePhoneView = (TextView)convertView.findViewById(R.id.consigneePhone);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 收货人
        viewHolder.consigneeView.setText("收货人: " + pickerOrderModel.getConsignee());

        // 收货人手机号
        if (StringUtils.isNotBlank(pickerOrderModel.getConsigneeMobile())) {
            viewHolder.consigneePhoneView.setText(pickerOrderModel.getConsigneeMobile());
        } else {
            viewHolder.consigneePhoneView.setText("");
        }

        // The click listener is attached even when the number is blank; the check in onClick keeps
        // such taps from dialing.
        viewHolder.consigneePhoneView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.consigneePhone:
                TextView consigneePhoneView = (TextView) v;
                // Both non-blank text and a listener are required; if the listener is null, the
                // tap does nothing.
                if (StringUtils.isNotBlank(consigneePhoneView.getText()) && listener != null) {
                    listener.callTelephone(consigneePhoneView.getText().toString());
                }
                break;
        }

    }

    /**
     * Footer rows report 3, which differs from the 1 of the lack-stock header row.
     */
    @Override
    public int getViewType() {
        return 3;
    }

    public class ViewHolder{
        TextView consigneeView;
        TextView consigneePhoneView;
    }

}
