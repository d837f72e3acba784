/*
 * Gives the picker list adapters a shared way to replace all rows with a single message row.
 */
package com.rt.picker.main.home.adapter;

import android.content.Context;

import com.rt.lib.view.row.ExRowListViewAdapter;
import com.rt.picker.main.home.adapter.row.TooltipRow;

public abstract class BaseExRowListViewAdapter extends ExRowListViewAdapter {

    public BaseExRowListViewAdapter(Context context) {
        super(context);
    }

    /**
     * 清空列表并显示提示信息
     * @param content 提示内容
     */
    public void renderBlank(String content) {
        mExRowRepo.clear();
        TooltipRow row = new TooltipRow(mContext, content);
        mExRowRepo.addLast(row);
        // Notifies once after the swap, so the list redraws showing only the tooltip.
        notifyDataSetChanged();
    }
}
