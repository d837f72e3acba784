/*
 * Builds a vertical list of selectable rows from RadioGroupItem objects, each row inflated from a
 * layout with a check icon and a title. Each row's tag is a raw Map holding its position under
 * "index" and its selection under "check" (1 or 0). radioItemList keeps the rows in item order, so
 * getValue can join the ids of checked rows. A touch-down on a row goes to clickItem, which either
 * toggles that row or checks it and unchecks the rest, then informs the listener. isStandard is
 * read while rows are built, so it must be set before initView to affect the initial title
 * colours.
 */
package com.rt.picker.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rt.picker.R;
import com.rt.picker.widget.model.RadioGroupItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class RadioGroupButton extends FrameLayout implements View.OnTouchListener {
	private boolean isStandard = false;
	private boolean isAllowMultipleSelect = false;
	private boolean isEnable = true;
	private List<RadioGroupItem>items = new ArrayList<>();
	private List<View> radioItemList = new ArrayList<>();
	private RadioGroupButtonListener listener;

	public RadioGroupButton(Context context) {
		super(context);
	}
	public RadioGroupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public RadioGroupButton(Context context, AttributeSet attrs,
	                        int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Joins the ids of checked rows with commas in list order. For example, ids "a", "b", "c" with
	 * the first and third checked give "a,c"; with none checked the result is "".
	 */
	public String getValue() {
		String value = "";

		for(int i=0; i<radioItemList.size(); i++){
			if((Integer) ((Map) radioItemList.get(i).getTag()).get("check") == 1) {
				if(value.length() == 0) {
					value = items.get(i).getId();
				} else {
					value += ","+items.get(i).getId();
				}
			}
		}

		return value;
	}

	public void setListener(RadioGroupButtonListener listener) {
		this.listener = listener;
	}

	/**
	 * Splits the comma list and needs an exact match with no trimming, so "a, b" does not select
	 * "b" because that piece is " b". A blank list or id gives false.
	 */
	private boolean getSelectState(String activeOptionId, String itemId) {
		boolean result = false;
		if (StringUtils.isNotBlank(activeOptionId) && StringUtils.isNotBlank(itemId)) {
			// 多选
			String[] ids = activeOptionId.split(",");
			for (int i = 0; i < ids.length; i++) {
				if (itemId.equals(ids[i])) {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * activeOptionId is a comma-separated list of ids. Several rows can start checked even when
	 * only single select is allowed.
	 */
	public void initView(Context context, List<RadioGroupItem>items, String activeOptionId) {
		this.items = items;

		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		addView(layout);

		if (items != null && items.size() > 0) {
			for (int i=0; i<items.size(); i++) {
				RadioGroupItem item = items.get(i);
				// Inflating with the parent but not attaching keeps the layout parameters from the
				// XML; the row is added explicitly below.
				View view = LayoutInflater.from(context).inflate(R.layout.widget_radio_group_button, layout, false);

				// 设置初始化属性
				Map param = new HashMap();
				param.put("index", i);

				ImageView radioBtn = (ImageView) view.findViewById(R.id.radioBtn);
				if (getSelectState(activeOptionId, item.getId())) {
					radioBtn.setImageResource(R.drawable.choose_pressed);
					param.put("check", 1);
				} else {
					radioBtn.setImageResource(R.drawable.choose_normal);
					param.put("check", 0);
				}

				TextView titleView = (TextView) view.findViewById(R.id.titleView);
				if (item.getTitle() != null) {
					titleView.setText(item.getTitle());
				}

				if (isStandard) {
					LinearLayout checkImageLayout = (LinearLayout) view.findViewById(R.id.checkImage);
					// In standard mode the container of the check icon is resized to wrap its
					// content.
					checkImageLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					if (getSelectState(activeOptionId, item.getId())) {
						titleView.setTextColor(Color.parseColor("#1e82d2"));
					} else {
						titleView.setTextColor(Color.parseColor("#333333"));
					}
				}

				view.setTag(param);
				radioItemList.add(view);

				view.setOnTouchListener(this);
				layout.addView(view);
			}
		}
	}

	/**
	 * When isEnable is false the tap is ignored entirely and the listener is not called.
	 */
	public void clickItem(View v){
		if (isEnable) {
			Map param = (Map) v.getTag();
			int index = (int) param.get("index");
			int check = (int) param.get("check");

			// Multiple select toggles only the touched row and leaves the others as they are.
			if (isAllowMultipleSelect) {
				ImageView imageView = (ImageView) v.findViewById(R.id.radioBtn);
				TextView titleView = (TextView) v.findViewById(R.id.titleView);

				if (check == 1) {
					param.put("check", 0);
					imageView.setImageResource(R.drawable.choose_normal);
					if(isStandard) {
						titleView.setTextColor(Color.parseColor("#333333"));
					}
				} else {
					param.put("check", 1);
					imageView.setImageResource(R.drawable.choose_pressed);
					if(isStandard) {
						titleView.setTextColor(Color.parseColor("#1e82d2"));
					}
				}
				v.setTag(param);
			} else {
				// Single select checks the touched row and unchecks every other row. Tapping a row
				// that is already checked keeps it checked and still calls the listener.
				for(int i=0; i<radioItemList.size(); i++){
					Map itemParam = (Map) radioItemList.get(i).getTag();
					ImageView imageView = (ImageView) radioItemList.get(i).findViewById(R.id.radioBtn);
					TextView titleView = (TextView) radioItemList.get(i).findViewById(R.id.titleView);

					if(i==index) {
						imageView.setImageResource(R.drawable.choose_pressed);
						if(isStandard) {
							titleView.setTextColor(Color.parseColor("#1e82d2"));
						}
						itemParam.put("check", 1);
					} else {
						imageView.setImageResource(R.drawable.choose_normal);
						if(isStandard) {
							titleView.setTextColor(Color.parseColor("#333333"));
						}
						itemParam.put("check", 0);
					}
					radioItemList.get(i).setTag(itemParam);

				}
			}

			// The listener gets the touched item whether it ended up checked or unchecked.
			if (listener != null) {
				Map tag = (Map) v.getTag();
				RadioGroupItem item = items.get((int) tag.get("index"));
				listener.onClick(v, item);
			}
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN triggers a selection. Returning true consumes every touch event, so the
		// row gets no normal click handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			clickItem(v);
		}
		return true;
	}

	public interface RadioGroupButtonListener {
		void onClick(View v, RadioGroupItem item);
	}

	public boolean isStandard() {
		return isStandard;
	}

	public void setStandard(boolean standard) {
		isStandard = standard;
	}

	public boolean isAllowMultipleSelect() {
		return isAllowMultipleSelect;
	}

	public void setAllowMultipleSelect(boolean allowMultipleSelect) {
		isAllowMultipleSelect = allowMultipleSelect;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean enable) {
		isEnable = enable;
	}
}
