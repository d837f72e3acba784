/*
 * Draws one goods line inside a task card: name, optional spec, count, item number, optional
 * barcode, a shortage note and a selected mark. When built as clickable, a tap toggles the goods
 * model's click flag, the row background and the check icon, and, if a type was given, adds or
 * removes the goods key from the application's checked list for that type. Selection therefore
 * lives on the model and in the application, and each getView repaints the row from the model's
 * flag.
 */
package com.rt.picker.main.home.adapter.row;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rt.lib.core.xutils.x;
import com.rt.lib.view.row.ExRowListView;
import com.rt.picker.R;
import com.rt.picker.base.RTApplication;
import com.rt.picker.main.home.adapter.listener.PickerGoodsListener;
import com.rt.picker.model.GoodsModel;
import com.rt.picker.utils.properties.Constant;

import org.apache.commons.lang3.StringUtils;

public class PickerGoodsBodyRow extends ExRowListView {

    protected Context context;
    protected GoodsModel goodsModel;
    private PickerGoodsListener listener;
    /**
     * False with the short constructor, so rows built that way get no click handler.
     */
    private boolean clickable = false;
    /**
     * Key for the application's checked list; null keeps selection on the model only.
     */
    private Integer type;

    /**
     * 构造方法
     *
     * @param data
     * @param listener
     */
    public PickerGoodsBodyRow(Context context, GoodsModel data, PickerGoodsListener listener) {
        this.context = context;
        this.goodsModel = data;
        this.listener = listener;
    }

    /**
     * 构造方法
     *
     * @param data
     * @param listener
     */
    public PickerGoodsBodyRow(Context context, GoodsModel data, PickerGoodsListener listener, Integer type, boolean clickable) {
        this.context = context;
        this.goodsModel = data;
        this.listener = listener;
        this.clickable = clickable;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picker_goods_body, parent, false);
            holder = new ViewHolder();
            holder.goodsNameView = (TextView) convertView.findViewById(R.id.goodsName);
            holder.goodsSpecView = (TextView) convertView.findViewById(R.id.goodsSpec);
            holder.goodsSpecTitleView = (TextView) convertView.findViewById(R.id.goodsSpecTitle);
            holder.goodsNumView = (TextView) convertView.findViewById(R.id.goodsNum);
            holder.goodsNoView = (TextView) convertView.findViewById(R.id.goodsNo);
            holder.goodsBarcodeTitle = (TextView) convertView.findViewById(R.id.goodsBarcodeTitle);
            holder.goodsBarcodeView = (TextView) convertView.findViewById(R.id.goodsBarcode);
            holder.goodsLackView = (TextView) convertView.findViewById(R.id.goodsLack);
            holder.goodsSelectedView = (ImageView) convertView.findViewById(R.id.goodsSelectedView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The handler is created on each bind so it refers to this row's goods model, even when
        // the view was recycled from another row.
        if (clickable) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder is read from the tapped view's tag, which getView set when the
                    // layout was inflated.
                    ViewHolder holder = (ViewHolder) v.getTag();
                    // The toggle flips the flag and the visuals together, so the model stays in
                    // step with what the user sees; the final block of getView relies on that flag
                    // when the row is redrawn.
                    if (goodsModel.isClick()) {
                        v.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        goodsModel.setClick(false);
                        holder.goodsSelectedView.setVisibility(View.GONE);

                        // 移除选中
                        if (type != null) {
                            RTApplication app = (RTApplication) x.app();
                            app.removeListChecked(type, goodsModel.getKey());
                        }
                    } else {
                        v.setBackgroundColor(Color.parseColor("#E8F2FA"));
                        goodsModel.setClick(true);
                        holder.goodsSelectedView.setVisibility(View.VISIBLE);

                        // 增加选中
                        if (type != null) {
                            RTApplication app = (RTApplication) x.app();
                            app.addListChecked(type, goodsModel.getKey());
                        }
                    }
                }
            });
        }

        holder.goodsNameView.setText(goodsModel.getName());

        // Spec and its title show or hide as a pair; a null, empty or whitespace-only spec hides
        // both.
        if (StringUtils.isNotBlank(goodsModel.getSpec())) {
            holder.goodsSpecView.setText(goodsModel.getSpec());
            holder.goodsSpecView.setVisibility(View.VISIBLE);
            holder.goodsSpecTitleView.setVisibility(View.VISIBLE);
        } else {
            holder.goodsSpecView.setText("");
            holder.goodsSpecView.setVisibility(View.GONE);
            holder.goodsSpecTitleView.setVisibility(View.GONE);
        }

        holder.goodsNumView.setText(goodsModel.getProductCount());
        holder.goodsNoView.setText(goodsModel.getArtNo());

        // Barcode and its title follow the same rule as spec.
        if (StringUtils.isNotBlank(goodsModel.getBarcode())) {
            holder.goodsBarcodeView.setText(goodsModel.getBarcode());
            holder.goodsBarcodeView.setVisibility(View.VISIBLE);
            holder.goodsBarcodeTitle.setVisibility(View.VISIBLE);
        } else {
            holder.goodsBarcodeView.setText("");
            holder.goodsBarcodeView.setVisibility(View.GONE);
            holder.goodsBarcodeTitle.setVisibility(View.GONE);
        }

        // A shortage is shown only for a positive count: a lack number of 2 appends the count as
        // x2 inside parentheses, while 0 or less hides the note.
        if (goodsModel.getLackNumber() > 0) {
            holder.goodsLackView.setText("(缺货x" + goodsModel.getLackNumber() + ")");
            holder.goodsLackView.setVisibility(View.VISIBLE);
        } else {
            holder.goodsLackView.setText("");
            holder.goodsLackView.setVisibility(View.GONE);
        }

        // Background and check mark are set from the model last, overriding what a recycled view
        // showed for its earlier goods.
        if (goodsModel.isClick()) {
            convertView.setBackgroundColor(Color.parseColor("#E8F2FA"));
            holder.goodsSelectedView.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.goodsSelectedView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        TextView goodsNameView;
        TextView goodsSpecView;
        TextView goodsSpecTitleView;
        TextView goodsNumView;
        TextView goodsNoView;
        TextView goodsBarcodeTitle;
        TextView goodsBarcodeView;
        TextView goodsLackView;
        ImageView goodsSelectedView;
    }

    /**
     * Marks this as a body row.
     */
    @Override
    public int getViewType() {
        return Constant.ExRowViewType.BODY;
    }
}
