/*
 * Shows a blank placeholder row with an optional message, for lists that have nothing else to
 * show. The row is sized to the parent's measured height so that the placeholder fills the visible
 * list area.
 */
package com.rt.picker.main.home.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.lib.view.row.ExRowListView;
import com.rt.picker.R;
import com.rt.picker.utils.properties.Constant;

import org.apache.commons.lang3.StringUtils;

public class TooltipRow extends ExRowListView {
    protected Context context;
    private String message = "";

    public TooltipRow(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tooltip_blank, parent, false);
            holder.blankTitle = (TextView) convertView.findViewById(R.id.blank_title);
            holder.blankImage = (ImageView) convertView.findViewById(R.id.blank_image);
            holder.blankLayout = (LinearLayout) convertView.findViewById(R.id.blank_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null or whitespace-only message hides the title and clears any text left from a
        // recycled view.
        if (StringUtils.isNotBlank(message)) {
            holder.blankTitle.setText(message);
            holder.blankTitle.setVisibility(View.VISIBLE);
        } else {
            holder.blankTitle.setText("");
            holder.blankTitle.setVisibility(View.GONE);
        }

        // This changes the existing layout params object in place to the parent's measured height.
        // Before the parent has been measured, that height is 0.
        ViewGroup.LayoutParams lp = holder.blankLayout.getLayoutParams();
        lp.height = parent.getMeasuredHeight();

        return convertView;
    }

    @Override
    public int getViewType() {
        return Constant.ExRowViewType.TOOLTIP;
    }

    public class ViewHolder {
        TextView blankTitle;
        ImageView blankImage;
        LinearLayout blankLayout;
    }
}
