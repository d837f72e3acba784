/*
 * Builds a row of equal-width tabs from the items passed to initView, each with a one-line title
 * and a small count badge in its top-right corner. initView fills titleList and tipsList in item
 * order, so a position in those lists is also the tab index that onClick, chooseTab and updateTips
 * work with. A tap highlights only the tapped title and passes the index and its item to this
 * view's own OnClickListener. chooseTab does the same recolouring without telling the listener. A
 * badge shows "99+" above 99 and is hidden for counts of zero or less.
 */
package com.rt.picker.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rt.lib.core.xutils.common.util.DensityUtil;
import com.rt.picker.R;
import com.rt.picker.widget.model.MonitorTopNavigationItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MonitorTopNavigationView extends FrameLayout implements View.OnClickListener {

	/**
	 * One-based, unlike every other index here: initView compares it with i+1, so the default 1
	 * highlights the first tab. Nothing in this class assigns it after construction.
	 */
	private int currentIndex = 1;
	private List<TextView> titleList = new ArrayList<>();
	private List<TextView> tipsList = new ArrayList<>();
	private List<MonitorTopNavigationItem>items = new ArrayList<>();
	private OnClickListener onClickListener = null;

	public MonitorTopNavigationView(Context context) {
		super(context);
	}
	public MonitorTopNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MonitorTopNavigationView(Context context, AttributeSet attrs,
	                                int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * The views and both lists are cleared first, so calling this again rebuilds the strip instead
	 * of adding to it. With a null or empty list the view stays empty, updateTips ignores every
	 * index and chooseTab changes nothing.
	 */
	public void initView(Context context,  List<MonitorTopNavigationItem> items) {
		removeAllViews();
		titleList.clear();
		tipsList.clear();
		this.items = items;

		if(items == null || items.size() <= 0) {
			return ;
		}
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(39)));
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundResource(R.drawable.abc_divide_title);
		addView(layout);

		for(int i=0; i<items.size(); i++) {
			MonitorTopNavigationItem item = items.get(i);

			RelativeLayout tabLayout = new RelativeLayout(context);
			// Width 0 with weight 1 shares the row equally; for example, three tabs each take a
			// third of the width left after the two fixed 1dp dividers.
			tabLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
			layout.addView(tabLayout);

			TextView textView =  new TextView(context);
			RelativeLayout.LayoutParams textViewLayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
			textView.setLayoutParams(textViewLayout);
			if(currentIndex == (i+1)){
				textView.setTextColor(Color.parseColor("#1e82d2"));
			} else {
				textView.setTextColor(Color.parseColor("#333333"));
			}


			textView.setLines(1);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			if(StringUtils.isNotBlank(item.getTitle())) {
				textView.setText(item.getTitle());
			}
			tabLayout.addView(textView);
			titleList.add(textView);

			TextView tipView =  new TextView(context);
			RelativeLayout.LayoutParams tipViewLayout = new RelativeLayout.LayoutParams(DensityUtil.dip2px(20), DensityUtil.dip2px(20));
			tipViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			tipViewLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// These margins are raw pixels, not dp, unlike the 20dp badge size.
			tipViewLayout.setMargins(0,1,1,0);
			tipView.setLayoutParams(tipViewLayout);
			// For example, 150 gives "99+" and 7 gives "7". A count of 0 is written as "0" but is
			// hidden just below.
			if(item.getTips() > 99) {
				tipView.setText("99+");
			} else {
				tipView.setText(item.getTips()+"");
			}
			if(item.getTips() > 0) {
				tipView.setVisibility(VISIBLE);
			} else {
				tipView.setVisibility(GONE);
			}
			tipView.setLines(1);
			tipView.setTextColor(Color.parseColor("#FFFFFF"));
			tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			tipView.setGravity(Gravity.CENTER);
			tipView.setBackgroundResource(R.drawable.abc_widget_monitor_tip);
			tipsList.add(tipView);
			tabLayout.addView(tipView);

			// The tag holds the zero-based position, which onClick reads back with an int cast.
			tabLayout.setTag(i);
			tabLayout.setOnClickListener(this);

			// Dividers go only between tabs, so n items get n-1 dividers.
			if(i != (items.size()-1)) {
				View divide = new View(context);
				divide.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(1), DensityUtil.dip2px(18)));
				divide.setBackgroundColor(Color.parseColor("#d5d5d5"));
				layout.addView(divide);
			}

		}
	}

	@Override
	public void onClick(View v) {
		// items.get(index) below relies on items being the same list the tabs were built from.
		int index = (int) v.getTag();

		for (int i=0; i<titleList.size(); i++) {
			TextView titleView = titleList.get(i);

			if(index==i) {
				titleView.setTextColor(Color.parseColor("#1e82d2"));
			} else {
				titleView.setTextColor(Color.parseColor("#333333"));
			}

		}

		if (onClickListener!=null) {
			onClickListener.onClick(index, items.get(index));
		}
	}

	/**
	 * An index outside 0..size-1 leaves every title in the default grey.
	 */
	public void chooseTab(int index) {
		for (int i=0; i<titleList.size(); i++) {
			TextView titleView = titleList.get(i);

			if(index==i) {
				titleView.setTextColor(Color.parseColor("#1e82d2"));
			} else {
				titleView.setTextColor(Color.parseColor("#333333"));
			}

		}

	}

	/**
	 * Indices outside the built tabs are ignored, including every index when initView got no
	 * items.
	 */
	public void updateTips(int index, int count) {
		if(index<0 || index>= tipsList.size()) {
			return;
		}

		TextView tipView = tipsList.get(index);
		if(count > 99) {
			tipView.setText("99+");
		} else {
			tipView.setText(count+"");
		}
		if(count > 0) {
			tipView.setVisibility(VISIBLE);
		} else {
			tipView.setVisibility(GONE);
		}
	}

	public interface OnClickListener {
		void onClick(int index, MonitorTopNavigationItem item);
	}

}
