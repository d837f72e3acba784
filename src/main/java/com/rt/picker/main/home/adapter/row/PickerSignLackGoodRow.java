/*
 * Binds one goods line of the lack-sign list: name, ordered count, article number, optional spec
 * and barcode, and a NumberEditView where the user enters how many of that item are lacking. The
 * amount-change listener writes each entered value straight back into the row's GoodsModel. That
 * makes the model, not the view, the holder of the entered amount. Views come from a ViewHolder
 * kept in the view's tag and are fully rebound on each call.
 */
package com.rt.picker.main.home.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rt.lib.view.row.ExRowListView;
import com.rt.picker.R;
import com.rt.picker.main.home.adapter.PickerSignLackAdapter;
import com.rt.picker.model.GoodsModel;
import com.rt.picker.widget.view.NumberEditView;

import java.math.BigDecimal;

public class PickerSignLackGoodRow extends ExRowListView {
    protected Context context;
    protected GoodsModel goodsModel;

    public PickerSignLackGoodRow(Context context, GoodsModel goodsModel) {
        this.context = context;
        this.goodsModel = goodsModel;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picker_sign_lack_good, parent, false);
            holder = new ViewHolder();
            holder.goodsNameView = (TextView) convertView.findViewById(R.id.goodsName);
            holder.productCountView = (TextView) convertView.findViewById(R.id.productCount);
            holder.goodsSpecView = (TextView) convertView.findViewById(R.id.goodsSpec);
            holder.goodsSpecLabelView = (TextView) convertView.findViewById(R.id.goodsSpecLabel);
            holder.goodsNoView = (TextView) convertView.findViewById(R.id.goodsNo);
            holder.goodsBarcodeView = (TextView) convertView.findViewById(R.id.goodsBarcode);
            holder.goodsBarcodeLabelView = (TextView) convertView.findViewById(R.id.goodsBarcodeLabel);
            holder.goodsNumView = (NumberEditView) convertView.findViewById(R.id.goodsNum);
            // This is recorded only when the view is first inflated, so after recycling it keeps
            // the position of that first row.
            holder.id = position;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.goodsNameView.setText(goodsModel.getName());
        holder.productCountView.setText(goodsModel.getProductCount());
        // A null or empty spec hides both the label and the value. Both are toggled together, so a
        // recycled view never shows a label without its value.
        if (goodsModel.getSpec() != null && !goodsModel.getSpec().equals("")) {
            holder.goodsSpecLabelView.setVisibility(View.VISIBLE);
            holder.goodsSpecView.setVisibility(View.VISIBLE);
            holder.goodsSpecView.setText(goodsModel.getSpec());
        } else {
            holder.goodsSpecLabelView.setVisibility(View.GONE);
            holder.goodsSpecView.setVisibility(View.GONE);
        }
        holder.goodsNoView.setText(goodsModel.getArtNo());
        // The barcode follows the same rule as the spec: its label and value appear only for a
        // non-null, non-empty barcode.
        if (goodsModel.getBarcode() != null && !goodsModel.getBarcode().equals("")) {
            holder.goodsBarcodeLabelView.setVisibility(View.VISIBLE);
            holder.goodsBarcodeView.setVisibility(View.VISIBLE);
            holder.goodsBarcodeView.setText(goodsModel.getBarcode());
        } else {
            holder.goodsBarcodeLabelView.setVisibility(View.GONE);
            holder.goodsBarcodeView.setVisibility(View.GONE);
        }

        // The input range is 0 to the ordered count. getProductCount must hold an integer string,
        // or parsing it throws here and in the listener below.
        holder.goodsNumView.setlimitParams(0, Integer.parseInt(goodsModel.getProductCount()));
        // The value starts from the lack number already in the model, so an earlier entry survives
        // scrolling the row away and back.
        holder.goodsNumView.setValue(goodsModel.getLackNumber() + "", false);
        // Each bind replaces the previous listener, so edits on a recycled view update this row's
        // GoodsModel and not the one the view showed before.
        holder.goodsNumView.setOnAmountChangeListener(new NumberEditView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, String nowValue, String oldValue, boolean change) {
                // The warning needs a changed value whose previous text is non-empty and strictly
                // greater than the ordered count. Entering exactly the count gives no warning.
                if (change && oldValue.length() > 0) {
                    if (new BigDecimal(oldValue).compareTo(new BigDecimal(goodsModel.getProductCount())) > 0) {
                        Toast.makeText(context, "不能超过所购买的商品数量哦", Toast.LENGTH_SHORT).show();
                    }
                }
                // A null or empty current value is stored as 0; otherwise the text is parsed as an
                // integer, so "3" sets lackNumber to 3.
                if (nowValue != null && !nowValue.isEmpty()) {
                    goodsModel.setLackNumber(Integer.parseInt(nowValue));
                } else {
                    goodsModel.setLackNumber(0);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getViewType() {
        return PickerSignLackAdapter.BODY;
    }

    public class ViewHolder {
        int id;
        TextView goodsNameView;
        TextView productCountView;
        TextView goodsSpecLabelView;
        TextView goodsSpecView;
        TextView goodsNoView;
        TextView goodsBarcodeLabelView;
        TextView goodsBarcodeView;
        NumberEditView goodsNumView;
    }
}
