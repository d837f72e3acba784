/*
 * Shows the user's on-duty or off-duty state as an icon and a label, starting as off duty. Tapping
 * the widget opens a popup below the icon with an on-duty row and an off-duty row. Choosing one
 * updates the display, notifies the DutyStatusInterface with WORK_ON or WORK_OFF, and closes the
 * popup. changeDutyStatus can also be called with change set to false to set the display without a
 * callback. The popup is built lazily and discarded when a touch on this view closes it, so it is
 * rebuilt on the next tap.
 */
package com.rt.picker.widget.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rt.lib.core.xutils.common.util.DensityUtil;
import com.rt.picker.R;

/**
 * 上下班状态控件
 */

public class DutyStatusView extends LinearLayout implements View.OnClickListener {

    private View dutyStatusWidget;
    private ImageView dutyStatusImage;
    private TextView  dutyStatusText;

    private PopupWindow mPopupWindow;

    private DutyStatusInterface dutyStatusInterface;

    public static final int WORK_ON = 1;

    public static final int WORK_OFF = 0;



    public DutyStatusView(Context context) {
        super(context);
        initView(context);
    }

    public DutyStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setDutyStatusInterface(DutyStatusInterface dutyStatusInterface) {
        this.dutyStatusInterface = dutyStatusInterface;
    }



    private void initView(Context context) {
        dutyStatusWidget = LayoutInflater.from(context).inflate(R.layout.widget_duty_status,this);
        dutyStatusImage = (ImageView)dutyStatusWidget.findViewById(R.id.img_duty_status);
        dutyStatusText = (TextView)dutyStatusWidget.findViewById(R.id.text_duty_status);
        dutyStatusImage.setImageResource(R.drawable.work_off);
        dutyStatusText.setText("下班");
        // The inflated root returned here is this view itself, so the listener covers the whole
        // widget.
        dutyStatusWidget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPopupWindowInstance();
                // Offsets of -5dp and 10dp place the popup slightly left of and below the icon.
                mPopupWindow.showAsDropDown(dutyStatusImage, DensityUtil.dip2px(-5), DensityUtil.dip2px(10));
            }
        });
    }

    @Override
    public void onClick(View v) {//弹窗点击事件
        // The id of the clicked row selects the new state, and change is true so the interface is
        // notified.
        int id = v.getId();
        changeDutyStatus(id,true);
        if(mPopupWindow != null){
            mPopupWindow.dismiss();
        }
    }

    public void dismiss(){
        if(mPopupWindow != null){
            mPopupWindow.dismiss();
        }
    }

    public void changeDutyStatus(int id,boolean change){
        // Any other id leaves both the display and the listener untouched.
        switch (id) {
            case R.id.layout_on_duty:
                dutyStatusImage.setImageResource(R.drawable.work_on);
                dutyStatusText.setText("上班");
                if(dutyStatusInterface != null && change) {
                    dutyStatusInterface.onChangeDutyStatus(WORK_ON);
                }
                break;
            case R.id.layout_off_duty:
                dutyStatusImage.setImageResource(R.drawable.work_off);
                dutyStatusText.setText("下班");
                if(dutyStatusInterface != null && change) {
                    dutyStatusInterface.onChangeDutyStatus(WORK_OFF);
                }
                break;
        }
    }

    /**
     * 获取PopupWindow实例
     */
    private void getPopupWindowInstance() {
        // An existing popup is dismissed first so that the following showAsDropDown shows it
        // afresh; otherwise the popup is created here.
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }

    /**
     * 创建PopupWindow
     */
    private void initPopuptWindow() {
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.widget_duty_status_popup,null);
        View onDutyLayout = popupView.findViewById(R.id.layout_on_duty);
        onDutyLayout.setOnClickListener(this);
        View offDutyLayout = popupView.findViewById(R.id.layout_off_duty);
        offDutyLayout.setOnClickListener(this);
        // 创建一个PopupWindow
        mPopupWindow = new PopupWindow(popupView);
        // The background is transparent; together with the outside-touchable and focusable flags,
        // this lets a touch outside the popup or the back key dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));

        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setWidth(DensityUtil.dip2px(130));
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * 分发触摸事件时，如果PopupWindow正在显示，则隐藏并返回false；
     * 否则交给父类处理。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Dropping the reference after the dismiss means the next tap goes through
        // initPopuptWindow and builds a new popup and listeners.
        boolean handled = false;
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        } else {
            handled = super.dispatchTouchEvent(ev);
        }
        return handled;
    }

    public interface DutyStatusInterface{

        void onChangeDutyStatus(int dutyStatus);

    }



}
