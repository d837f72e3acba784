/*
 * Keeps one shared instance that owns two modal dialogs, each built on whichever activity
 * RTActivityManager reports as current: a loading dialog and an account-expired prompt.
 * showLoading and hideLoading share the loadingDialog and loadingTimer fields. Each showLoading
 * call restarts a 30-second countdown that dismisses the loading dialog if hideLoading has not run
 * first. Every public method catches any exception and passes it to RTUtils.log instead of
 * throwing.
 */
package com.rt.picker.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.rt.lib.core.xutils.common.util.DensityUtil;
import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.base.RTActivityManager;
import com.rt.picker.base.RTApplication;

import java.util.Timer;
import java.util.TimerTask;

public class DialogUtils {

    /**
     * Held between calls so showLoading can leave a visible dialog in place instead of stacking a
     * second one, and so hideLoading can dismiss it; null before the first show and after
     * hideLoading.
     */
    private AlertDialog loadingDialog;
    /**
     * Timer whose single task auto-dismisses the loading dialog; the previous one is cancelled
     * before a new one is created on each showLoading call.
     */
    private Timer loadingTimer;

    /**
     * Kept so that repeated showExpiredDialog calls while the prompt is on screen do not open
     * another prompt.
     */
    private AlertDialog tokenExpiredDialog;

    private static DialogUtils INSTANCE;

    private DialogUtils() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so the
     * dialog and timer fields persist across all callers.
     */
    public static DialogUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DialogUtils();
        }
        return INSTANCE;
    }

    public void showLoading() {
        try {
            //1.取消计时器
            if (loadingTimer != null) {
                // Cancels the pending auto-dismiss, so a dialog kept showing by this call is not
                // closed by an older countdown.
                loadingTimer.cancel();
            }
            //2.未显示时清理旧的loading
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                //3.显示loading
                Activity currentActivity = RTActivityManager.getInstance().getCurrentActivity();
                // With no current activity, or one that is finishing, no dialog is created, but
                // the countdown below is still restarted.
                if (currentActivity != null && !currentActivity.isFinishing()) {
                    loadingDialog = new AlertDialog.Builder(currentActivity, R.style.LoadingDialog).create();
                    loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Consumes Home and Search key events while loading; every other key
                            // falls through, and setCancelable(false) keeps Back from closing the
                            // dialog.
                            if ((keyCode == KeyEvent.KEYCODE_HOME)
                                    || (keyCode == KeyEvent.KEYCODE_SEARCH)) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                    // Window size and alpha are set after show(), then the content is replaced by
                    // the loading layout, giving an 80dp by 80dp box, converted to pixels, at 0.9
                    // opacity.
                    WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
                    params.width = DensityUtil.dip2px(80f);
                    params.height = DensityUtil.dip2px(80f);
                    params.alpha = 0.9f;
                    loadingDialog.getWindow().setAttributes(params);
                    loadingDialog.getWindow().setContentView(R.layout.layout_base_loading);
                }
            }
            //4.重新计时
            loadingTimer = new Timer();
            // The task runs on the Timer's own thread after 30 * 1000 ms and dismisses only a
            // dialog that is still showing; it leaves the field set, so the next showLoading finds
            // a dialog that is not showing and rebuilds it.
            loadingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                        RTUtils.log(e);
                    }
                }
            }, 30 * 1000);//30秒
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }

    public void hideLoading() {
        // Cancels the countdown first so it cannot fire later, then dismisses and clears the
        // dialog; with no dialog present this only cancels the timer.
        try {
            //1.取消计时器
            if (loadingTimer != null) {
                loadingTimer.cancel();
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }

    /**
     * 显示账号过期的提示框
     */
    public void showExpiredDialog(String tips) {
        try {
            // Only one expired prompt at a time: while one is showing, a new call and its tips
            // text are ignored.
            if (tokenExpiredDialog == null || !tokenExpiredDialog.isShowing()) {
                if (tokenExpiredDialog != null) {
                    tokenExpiredDialog.dismiss();
                    tokenExpiredDialog = null;
                }
                Activity currentActivity = RTActivityManager.getInstance().getCurrentActivity();
                if (currentActivity != null && !currentActivity.isFinishing()) {
                    tokenExpiredDialog = new AlertDialog.Builder(currentActivity).create();
                    tokenExpiredDialog.setTitle(tips);
                    // The positive button sets the user status to 0 when a user model exists and
                    // then calls toLogin; the field is not cleared, so a later call sees the
                    // prompt as not showing and recreates it.
                    tokenExpiredDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RTApplication rtApplication = (RTApplication) x.app();
                            if (rtApplication.getUserModel() != null) {
                                rtApplication.getUserModel().setUserStatus(0);
                            }
                            rtApplication.toLogin();
                        }
                    });
                    tokenExpiredDialog.show();
                }
            }
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }

}
