/*
 * A TextView styled as a bordered white box that shows one date as yyyy-MM-dd and keeps that date
 * in a Calendar. A click first calls the listener's onBeforeClick, then opens a DatePickerDialog
 * seeded with the current date and any bounds. The dialog reports back through onDateSet, which
 * updates the calendar and the text and passes the new and old dates to the listener. Bounds and
 * the listener must be set before the click to take effect.
 */
package com.rt.picker.widget.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择控件：显示所选日期（初始为今天），点击弹出日期选择框
 */
public class DatePickerView extends TextView implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Holds the selected date, including the time of day at creation, which the yyyy-MM-dd text
     * does not show.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Boxed so that null means no bound. Both bounds are epoch milliseconds, passed to the
     * dialog's DatePicker.
     */
    private Long minDate;

    private Long maxDate;

    private DatePickerListener listener;

    public DatePickerView(Context context) {
        super(context);
        initView();
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable box = new GradientDrawable();
        box.setColor(Color.WHITE);
        // The stroke width and corner radius are given in dp and scaled by density: at density 3
        // the stroke is 3 px and the radius 12 px.
        box.setStroke((int) density, Color.parseColor("#CCCCCC"));
        box.setCornerRadius(4 * density);
        setBackgroundDrawable(box);
        setGravity(Gravity.CENTER);
        setMinHeight((int) (36 * density));
        setTextColor(Color.parseColor("#333333"));
        setOnClickListener(this);
        // Shows today's date until setDate or the dialog changes it.
        setText(getDate());
    }

    public void setListener(DatePickerListener listener) {
        this.listener = listener;
    }

    /**
     * @return yyyy-MM-dd
     */
    public String getDate() {
        return format.format(calendar.getTime());
    }

    public void setDate(Date date) {
        calendar.setTime(date);
        setText(getDate());
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onBeforeClick(this);
        }
        // Calendar months count from 0, as DatePickerDialog expects, so the value passes through
        // unchanged.
        DatePickerDialog dialog = new DatePickerDialog(getContext(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate);
        }
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate);
        }
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Captured before the calendar changes so that the listener gets both values. The two are
        // equal when the same day is picked again.
        String oldDate = getDate();
        // Sets only year, month and day; the hour, minute and second stay as they were.
        calendar.set(year, month, dayOfMonth);
        setText(getDate());
        if (listener != null) {
            listener.onDateSet(this, getDate(), oldDate);
        }
    }

    public interface DatePickerListener {
        void onDateSet(DatePickerView view, String newDate, String oldDate);

        void onBeforeClick(DatePickerView view);
    }
}
