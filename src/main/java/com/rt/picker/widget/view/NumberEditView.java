/*
 * A counter with minus and plus buttons around an EditText, inflated from a layout, that keeps the
 * text an integer between minNum and maxNum. Every change goes through the private setValue, which
 * clamps the number and swaps the button icons to show which end is reached. It then writes the
 * text back either at once or, for typed text, after a 500 ms delay. The write detaches the
 * TextWatcher around setText so it does not re-enter onTextChanged, then optionally reports to
 * OnAmountChangeListener.
 */
package com.rt.picker.widget.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rt.picker.R;

public class NumberEditView extends LinearLayout implements View.OnClickListener, TextWatcher {
	private OnAmountChangeListener mListener;
	private View numberEditView;
	private EditText editNum;
	private ImageView addNumImage;
	private ImageView decreaseNumImage;
	/**
	 * Either limit may be null, which turns off clamping on that side. The defaults allow 0 to 10.
	 */
	private Integer minNum = 0;
	private Integer maxNum = 10;
	/**
	 * A Handler made with no arguments is bound to the Looper of the thread that constructs the
	 * view, so the delayed write runs on that thread.
	 */
	private Handler handler = new Handler();
	private Runnable delayedRun;

	public NumberEditView(Context context) {
		super(context);
		initView(context);
	}

	public NumberEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
		mListener = onAmountChangeListener;
	}

	/**
	 * The current text is not re-clamped here. The new limits apply from the next setValue.
	 */
	public void setlimitParams(Integer minNum, Integer maxNum) {
		this.minNum = minNum;
		this.maxNum = maxNum;
	}

	private void initView(Context context) {
		numberEditView = LayoutInflater.from(context).inflate(R.layout.widget_number_edit, this);

		View addNumberLayout = numberEditView.findViewById(R.id.layout_add_number);
		addNumberLayout.setOnClickListener(this);
		addNumImage = (ImageView) numberEditView.findViewById(R.id.img_add_number);

		View decreaseLayout = numberEditView.findViewById(R.id.layout_decrease_number);
		decreaseLayout.setOnClickListener(this);
		decreaseNumImage = (ImageView) numberEditView.findViewById(R.id.img_decrease_number);


		editNum = (EditText) numberEditView.findViewById(R.id.edit_number);
		editNum.addTextChangedListener(this);
		editNum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d("NumberEditView", "onClick: ");
				// Moves the cursor to the end so typing appends to the number.
				editNum.setSelection(editNum.getText().length());
				editNum.requestFocus();
				editNum.requestFocusFromTouch();
			}
		});
		editNum.setSelection(editNum.getText().length());
	}

	@Override
	public void onClick(View view) {
		// Plus and minus go through setValue, so the result is clamped and the listener fires at
		// once. Typed text still waiting for its delayed run is clamped first and that run dropped,
		// so blank text counts as minNum.
		handler.removeCallbacks(delayedRun);
		setValue(editNum.getText().toString(), false);
		// Parsing is safe here because the line above has just written a clamped integer. For
		// example, with text "10" and max 10, plus gives 11 and setValue writes back 10 with the
		// plus icon disabled.
		int num = Integer.parseInt(editNum.getText().toString());

		switch (view.getId()) {
			case R.id.layout_decrease_number:
				num--;
				this.setValue(num+"");
				break;
			case R.id.layout_add_number:
				num++;
				this.setValue(num+"");
				break;
        default:
            break;
		}

	}

	public void setValue(String value) {
		this.setValue(value, true);
	}

	/**
	 * Writes immediately. isSendEvent decides whether the listener hears of the change.
	 */
	public void setValue(String value, Boolean isSendEvent) {
		this.setValue(value, false, isSendEvent);
	}

	/**
	 *
	 * @param value 传入的值
	 */
	private void setValue(String value, Boolean isDelay, Boolean isSendEvent) {
		Log.d("NumberEditView", "setValue: " + value);
		Integer num;	//记录最终需要的值
		if (value != null && value.trim().length() > 0) {
			try {
				num = Integer.parseInt(value.trim());
			} catch (NumberFormatException e) {
				// A lone "-" or a number past the int range is taken as past the nearer end.
				num = value.trim().startsWith("-") ? Integer.MIN_VALUE : Integer.MAX_VALUE;
			}

			// The maximum is checked first, so reaching a limit exactly counts as at it: 12 or 10
			// with limits 0..10 both become 10 with plus disabled. If minNum is not below maxNum,
			// the result is maxNum.
			if (maxNum != null && num >= maxNum) {
				num = maxNum;
				addNumImage.setImageResource(R.drawable.add_disabled);
				decreaseNumImage.setImageResource(R.drawable.sub_default);
			} else if (minNum != null && num <= minNum) {
				num = minNum;
				addNumImage.setImageResource(R.drawable.add_default);
				decreaseNumImage.setImageResource(R.drawable.sub_disabled);
			} else {
				addNumImage.setImageResource(R.drawable.add_default);
				decreaseNumImage.setImageResource(R.drawable.sub_default);
			}
		} else {
			// Blank or null input resets to minNum, or to 0 when there is no minimum.
			num = minNum != null ? minNum : 0;
			decreaseNumImage.setImageResource(R.drawable.sub_disabled);
			addNumImage.setImageResource(R.drawable.add_default);
		}

		if(isDelay) {
			// The raw input, before clamping, travels along as changeValue.
			setValueDelay(num.toString(), value, isSendEvent);
		} else {
			setPlainText(num.toString(), value, false, isSendEvent);
		}
	}

	/**
	 * changeType is true only on the delayed, typed path. For example, typing "15" with max 10
	 * reports value "10" and changeValue "15".
	 */
	private void setPlainText(String value, String changeValue, boolean changeType, Boolean isSendEvent) {
		// Without detaching, setText would call onTextChanged, which would schedule another write
		// of the same text.
		editNum.removeTextChangedListener(this);
		editNum.setText(value);
		editNum.addTextChangedListener(this);
		editNum.setSelection(value.length());
        if(isSendEvent && mListener!=null){
            mListener.onAmountChange(this, value, changeValue, changeType);
        }
	}

	private void setValueDelay(final String value, final String changeValue, final Boolean isSendEvent) {
		// Each keystroke replaces the run still pending, so only the last text is written, 500 ms
		// after the last keystroke.
		handler.removeCallbacks(delayedRun);
		delayedRun = new Runnable(){
			public void run() {
				setPlainText(value, changeValue, true, isSendEvent);
			}
		};
		handler.postDelayed(delayedRun, 500);
	}

	/**
	 * Within the 500 ms after a keystroke this can return typed text that is not yet clamped.
	 */
	public String getValue() {
		return editNum.getText().toString();
	}

	/**
	 * 对外监听接口
	 */
	public interface OnAmountChangeListener {
		void onAmountChange(View view, String value, String changeValue, boolean changeType);
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// Every keystroke takes the delayed path and asks for the listener to be told.
		setValue(charSequence.toString(), true, true);
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}
}
