/*
 * Renders picker orders for the my-task list as a header row, one goods row per SKU detail entry
 * and a footer row per order. The header row gets only the context and order, while goods and
 * footer rows also get the listener, so setAdapterListener must come first for them to report
 * back. renderList rebuilds from scratch, addList appends, and clear empties the list; each
 * notifies once.
 */
package com.rt.picker.main.home.adapter;

import android.content.Context;

import com.rt.picker.main.home.adapter.listener.PickerMyTaskListener;
import com.rt.picker.main.home.adapter.row.PickerGoodsBodyRow;
import com.rt.picker.main.home.adapter.row.PickerMyTaskFooterRow;
import com.rt.picker.main.home.adapter.row.PickerTaskHeaderRow;
import com.rt.picker.model.GoodsModel;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.utils.properties.Constant;

import java.util.List;

public class PickerMyTaskAdapter extends BaseExRowListViewAdapter {

    private PickerMyTaskListener adapterListener;

    public PickerMyTaskAdapter(Context context) {
        super(context);
    }

    public void setAdapterListener(PickerMyTaskListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void addList(List<PickerOrderModel> models) {
        for (PickerOrderModel model : models) {
            addHeaderRow(model);
            if(model.getSkuDetail() != null){
                // Example: one order with three goods gives five rows: header, three goods,
                // footer.
                for(GoodsModel goodsModel : model.getSkuDetail()){
                    addBodyRow(goodsModel);
                }
            }
            addFooterRow(model);
        }
        notifyDataSetChanged();
    }

    public void renderList(List<PickerOrderModel> models) {
        mExRowRepo.clear();
        addList(models);
    }

    /**
     * 清空
     */
    public void clear() {
        // Unlike renderBlank, leaves no tooltip row behind, so the list shows nothing.
        mExRowRepo.clear();
        notifyDataSetChanged();
    }

    public void addHeaderRow(PickerOrderModel model) {
        PickerTaskHeaderRow headerRow = new PickerTaskHeaderRow(mContext, model);
        mExRowRepo.addLast(headerRow);
    }

    public void addBodyRow(GoodsModel model) {
        // Body rows in this list are tappable and record picks in the my-task list.
        PickerGoodsBodyRow bodyRow = new PickerGoodsBodyRow(mContext, model, adapterListener, Constant.CheckType.MY_TASK, true);
        mExRowRepo.addLast(bodyRow);
    }

    public void addFooterRow(PickerOrderModel model) {
        PickerMyTaskFooterRow footerRow = new PickerMyTaskFooterRow(mContext, model, adapterListener);
        mExRowRepo.addLast(footerRow);
    }

    @Override
    protected int getRowViewTypeCount() {
        // Counts header, goods and footer rows plus the tooltip row renderBlank can add.
        return 4;
    }
}
