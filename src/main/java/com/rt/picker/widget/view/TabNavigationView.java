/*
 * Builds a padded row of equal-width buttons that form a segmented tab bar from TabNavigationItem
 * objects. A button's position picks its background: the first uses the left drawable, the last
 * the right and the rest the middle, each in an active or default variant, with white text when
 * active. A click restyles every button and calls the listener with the view, index and item.
 * changeTab restyles without calling the listener. currentIndex only chooses the tab that starts
 * active, so setCurrentIndex must come before initView.
 */
package com.rt.picker.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rt.lib.core.xutils.common.util.DensityUtil;
import com.rt.picker.R;
import com.rt.picker.widget.model.TabNavigationItem;

import java.util.ArrayList;
import java.util.List;

public class TabNavigationView extends FrameLayout implements View.OnClickListener {

	/**
	 * A zero-based position of the tab that starts active.
	 */
	private int currentIndex = 0;
	private List<TabNavigationItem> items = new ArrayList<>();
	private List<Button>tabList = new ArrayList<>();
	private OnClickListener onClickListener = null;

	public TabNavigationView(Context context) {
		super(context);
	}
	public TabNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public TabNavigationView(Context context, AttributeSet attrs,
	                         int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * Returns the new value. Buttons that are already built are not restyled; use changeTab for
	 * that.
	 */
	public int setCurrentIndex(int currentIndex) {
		return this.currentIndex = currentIndex;
	}

	/**
	 * items must not be null, since size() is called at once. An empty list adds nothing.
	 */
	public void initView(Context context, List<TabNavigationItem> items) {
		this.items = items;

		if (items.size()>0) {
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			layout.setPadding(DensityUtil.dip2px(9), DensityUtil.dip2px(9), DensityUtil.dip2px(9), DensityUtil.dip2px(9));
			addView(layout);

			for(int i=0; i<items.size(); i++) {
				TabNavigationItem item = items.get(i);
				Button button =  new Button(context);
				// Width 0 with weight 1 gives each tab an equal share of the padded row.
				button.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
				button.setText(item.getTitle());
				button.setTag(i);
				button.setPadding(0, 0, 0, 0);
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				if(currentIndex == i) {
					button.setTextColor(Color.parseColor("#FFFFFF"));
					// The first-position check comes before the last-position one, so a single tab
					// gets the left drawable.
					if (i == 0) {
						button.setBackgroundResource(R.drawable.abc_tab_left_active);
					} else if (i == (items.size()-1)) {
						button.setBackgroundResource(R.drawable.abc_tab_right_active);
					} else {
						button.setBackgroundResource(R.drawable.abc_tab_middle_active);
					}
				} else {
					button.setTextColor(Color.parseColor("#1e82d2"));
					if (i == 0) {
						button.setBackgroundResource(R.drawable.abc_tab_left_default);
					} else if (i == (items.size()-1)) {
						button.setBackgroundResource(R.drawable.abc_tab_right_default);
					} else {
						button.setBackgroundResource(R.drawable.abc_tab_middle_default);
					}
				}

				button.setOnClickListener(this);
				tabList.add(button);
				layout.addView(button);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tag holds the zero-based position set in initView.
		int index = (int) v.getTag();

		// This loops over items but reads tabList, which relies on both lists having the same size
		// as built by initView.
		for(int i=0; i<items.size(); i++){
			Button button = tabList.get(i);

			if(index==i) {
				button.setTextColor(Color.parseColor("#FFFFFF"));
				if (i == 0) {
					button.setBackgroundResource(R.drawable.abc_tab_left_active);
				} else if (i == (items.size()-1)) {
					button.setBackgroundResource(R.drawable.abc_tab_right_active);
				} else {
					button.setBackgroundResource(R.drawable.abc_tab_middle_active);
				}
			} else {
				button.setTextColor(Color.parseColor("#1878c5"));
				if (i == 0) {
					button.setBackgroundResource(R.drawable.abc_tab_left_default);
				} else if (i == (items.size()-1)) {
					button.setBackgroundResource(R.drawable.abc_tab_right_default);
				} else {
					button.setBackgroundResource(R.drawable.abc_tab_middle_default);
				}
			}

		}

		if (onClickListener!=null) {
			onClickListener.onClick(v, index, items.get(index));
		}
	}

	/**
	 * An index outside 0..size-1 leaves every tab in its default style.
	 */
	public void changeTab(int index) {
		for(int i=0; i<items.size(); i++){
			Button button = tabList.get(i);

			if(index==i) {
				button.setTextColor(Color.parseColor("#FFFFFF"));
				if (i == 0) {
					button.setBackgroundResource(R.drawable.abc_tab_left_active);
				} else if (i == (items.size()-1)) {
					button.setBackgroundResource(R.drawable.abc_tab_right_active);
				} else {
					button.setBackgroundResource(R.drawable.abc_tab_middle_active);
				}
			} else {
				button.setTextColor(Color.parseColor("#1878c5"));
				if (i == 0) {
					button.setBackgroundResource(R.drawable.abc_tab_left_default);
				} else if (i == (items.size()-1)) {
					button.setBackgroundResource(R.drawable.abc_tab_right_default);
				} else {
					button.setBackgroundResource(R.drawable.abc_tab_middle_default);
				}
			}

		}
	}

	public interface OnClickListener{
		public void onClick(View view, int index, TabNavigationItem item);
	}

}
