/*
 * Builds a horizontal bar of filter tabs, each opening a full-screen dropdown of options beneath
 * it, and reports the chosen values. initView creates one weighted cell per TabSelectItem and
 * records its title TextView and arrow ImageView in two lists whose positions match the item list;
 * each cell stores its index as its tag. Tapping a cell builds a new PopupWindow listing that
 * item's options and marks the one whose value equals the item's current value. Picking an option
 * writes its value back into the item, relabels the tab, closes the popup and passes the map from
 * getSelectValue to the listener. The constructors build no children, so initView must run before
 * any tab exists.
 */
package com.rt.picker.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rt.lib.core.xutils.common.util.DensityUtil;
import com.rt.picker.R;
import com.rt.picker.widget.model.TabOptionItem;
import com.rt.picker.widget.model.TabSelectItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TabSelectView extends FrameLayout implements View.OnClickListener {

    /**
     * Set by initView and used by onClick to build the popup views.
     */
    private Context context;

    /**
     * Item models, indexed like the tabs; an option click overwrites an item's value, so this list
     * holds the current selection.
     */
    private List<TabSelectItem> items = new ArrayList<>();

    /**
     * Title views, one per item in item order; option clicks index into this list by tab position.
     */
    private List<TextView> titleList = new ArrayList<>();

    /**
     * Arrow icons, parallel to titleList; triangle_1 marks a closed tab and triangle_2 the tab
     * whose popup is open.
     */
    private List<ImageView> iconList = new ArrayList<>();

    /**
     * Popup from the latest tab click; null until a tab is first tapped, and replaced by a new
     * instance each time a tab opens.
     */
    private PopupWindow popupWindow;

    private TabSelectListener tabSelectListener;

    public void setTabSelectListener(TabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }

    /**
     * None of the constructors adds children; the bar stays empty until initView is called.
     */
    public TabSelectView(Context context) {
        super(context);
    }

    public TabSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null or empty list adds no views, but items is still replaced by the argument.
     */
    public void initView(Context context, List<TabSelectItem> items) {
        this.items = items;
        this.context = context;
        if (items != null && items.size() > 0) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dip2px(40)));
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setBackgroundResource(R.drawable.abc_divide_title);
            addView(linearLayout);
            for (int i = 0; i < items.size(); i++) {
                // Separators go only between cells, so n items get n - 1 one-pixel lines; three
                // tabs give two.
                if (i > 0) {
                    View line = new View(context);
                    line.setLayoutParams(new ViewGroup.LayoutParams(1, DensityUtil.dip2px(18)));
                    line.setBackgroundColor(Color.parseColor("#d5d5d5"));
                    linearLayout.addView(line);
                }
                TabSelectItem item = items.get(i);
                LinearLayout vg = new LinearLayout(context);
                // Width 0 with weight 1 splits the bar evenly among the cells.
                vg.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1));
                vg.setOrientation(LinearLayout.HORIZONTAL);
                vg.setGravity(Gravity.CENTER);
                linearLayout.addView(vg);
                TextView tv = new TextView(context);
                tv.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                // A null or blank title falls back to a fixed default label.
                if (StringUtils.isNotBlank(item.getTitle()))
                    tv.setText(item.getTitle());
                else
                    tv.setText("全部");
                tv.setTextColor(Color.parseColor("#1e82d2"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                titleList.add(tv);
                vg.addView(tv);
                ImageView icon = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DensityUtil.dip2px(6), 0, 0, 0);
                icon.setLayoutParams(layoutParams);
                icon.setAdjustViewBounds(true);
                icon.setBackgroundResource(R.drawable.triangle_1);
                iconList.add(icon);
                vg.addView(icon);
                // The tag is the cell's position, which onClick uses to find the matching item,
                // title and arrow.
                vg.setTag(i);
                vg.setOnClickListener(this);
            }
        }
    }

    /**
     * Maps each item's id to its current value; if two items share an id, the later one in the
     * list wins.
     */
    public Map getSelectValue() {
        Map map = new HashMap<String, String>();
        for (TabSelectItem item : items) {
            map.put(item.getId(), item.getValue());
        }
        return map;
    }

    @Override
    public void onClick(View view) {
        // The tag was set in initView, so index matches positions in items, titleList and
        // iconList.
        int index = (int) view.getTag();
        // While a popup is open, a tab tap only closes it and resets the tapped tab's arrow; a
        // second tap is needed to open a tab.
        if (popupWindow != null && popupWindow.isShowing()) {
            ImageView image = iconList.get(index);
            image.setBackgroundResource(R.drawable.triangle_1);
            popupWindow.dismiss();
            return;
        }
        ImageView image = iconList.get(index);
        // This arrow marks the open tab until its popup is dismissed.
        image.setBackgroundResource(R.drawable.triangle_2);
        ScrollView sv = new ScrollView(context);
        sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sv.setHorizontalScrollBarEnabled(false);
        // Semi-transparent black fills the area below the white option list, dimming the content
        // behind it.
        sv.setBackgroundColor(Color.parseColor("#AA000000"));
        LinearLayout ll_content_wrap = new LinearLayout(context);
        ll_content_wrap.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ll_content_wrap.setOrientation(LinearLayout.VERTICAL);
        ll_content_wrap.setBackgroundColor(Color.parseColor("#FFFFFF"));
        sv.addView(ll_content_wrap);
        // This listener only sees touches that no option row consumed, such as those on the dimmed
        // area, and the rest of a drag that scrolls the list. Releasing a touch below the list
        // closes the popup. Returning false keeps normal scrolling.
        sv.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() + v.getScrollY() > ll_content_wrap.getBottom()) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });
        final TabSelectItem item = items.get(index);
        List<TabOptionItem> options = item.getOptionList();
        for (int i = 0; i < options.size(); i++) {
            final TabOptionItem option = options.get(i);
            final LinearLayout vg = new LinearLayout(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
                    DensityUtil.dip2px(43));
            vg.setLayoutParams(layoutParams);
            vg.setGravity(Gravity.CENTER_VERTICAL);
            ll_content_wrap.addView(vg);
            // Each row is followed by a 1px divider inset 12dp from the left, so the last option
            // also gets one.
            View divide = new View(context);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
            linearLayoutParams.setMargins(DensityUtil.dip2px(12), 0, 0, 0);
            divide.setLayoutParams(linearLayoutParams);
            divide.setBackgroundColor(Color.parseColor("#d5d5d5"));
            ll_content_wrap.addView(divide);
            TextView tv = new TextView(context);
            LinearLayout.LayoutParams tv_layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            tv_layoutParams.setMargins(DensityUtil.dip2px(12), 0, 0, 0);
            tv.setLayoutParams(tv_layoutParams);
            // StringUtils.equals is null-safe, so an option and item that both have a null value
            // count as selected; with item value "A", every option whose value is "A" is
            // highlighted.
            if (StringUtils.equals(option.getValue(),item.getValue())) {
                tv.setTextColor(Color.parseColor("#1e82d2"));
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
            }
            tv.setText(option.getTitle());
            vg.addView(tv);
            final ImageView greenCheck = new ImageView(context);
            LinearLayout.LayoutParams iv_layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            iv_layoutParams.setMargins(0, 0, DensityUtil.dip2px(12), 0);
            greenCheck.setLayoutParams(iv_layoutParams);
            greenCheck.setAdjustViewBounds(true);
            greenCheck.setImageResource(R.drawable.icon_check);
            if (StringUtils.equals(option.getValue(),item.getValue()))
                greenCheck.setVisibility(View.VISIBLE);
            else
                greenCheck.setVisibility(View.GONE);
            vg.addView(greenCheck);
            // tag holds "tabIndex;optionIndex"
            vg.setTag(index + ";" + i);
            vg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = (String) view.getTag();
                    // Indices come from the tag rather than the enclosing loop variables; for
                    // example "1;3" parses into tab 1, option 3.
                    int index = Integer.parseInt(tag.split(";")[0]);
                    int child = Integer.parseInt(tag.split(";")[1]);
                    TabOptionItem option = items.get(index).getOptionList().get(child);
                    // The value is stored before getSelectValue builds the map below, so the
                    // listener sees the new choice.
                    items.get(index).setValue(option.getValue());
                    titleList.get(index).setText(option.getTitle());
                    iconList.get(index).setBackgroundResource(R.drawable.triangle_1);
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    if (tabSelectListener != null) {
                        tabSelectListener.onChange(getSelectValue());
                    }
                }
            });
        }
        popupWindow = new PopupWindow(sv, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, true);
        popupWindow.setTouchable(true);
        // A transparent background drawable is set alongside outside-touchable, which lets touches
        // outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Every dismissal, whether from an option pick, a tab tap, dismiss() or an outside touch,
        // ends here and restores the tapped tab's arrow.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                image.setBackgroundResource(R.drawable.triangle_1);
            }
        });
        // Anchored under the tapped cell and offset 1px down.
        popupWindow.showAsDropDown(view, 0, 1);
        // A release below the option list closes the popup, so every arrow is reset, not only the
        // tapped tab's; a release that ends a scroll leaves them. Returning false lets the touch
        // continue to the rows.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() + sv.getScrollY() > ll_content_wrap.getBottom()) {
                    for (int i = 0; i < iconList.size(); i++) {
                        ImageView image = iconList.get(i);
                        image.setBackgroundResource(R.drawable.triangle_1);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Receives each tab's id mapped to its current value after every option pick.
     */
    public interface TabSelectListener {
        public void onChange(Map<String, String> map);
    }

    /**
     * Closes the open popup from outside the view; it does nothing before the first tab tap, and
     * the dismiss listener resets the arrow.
     */
    public void dismiss(){
        if (popupWindow!=null){
            popupWindow.dismiss();
        }
    }

}
