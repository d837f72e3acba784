/*
 * Base fragment that adds a network-error view lookup, a loading dialog that dismisses itself, and
 * a token-expired dialog. showLoading builds the loading dialog once and reuses it, and each call
 * schedules a dismissal 30 s later on a shared Timer; hideLoading, which onPause calls, cancels
 * that timer and dismisses the dialog. showExpiredDialog also builds its dialog once, and the
 * dialog's OK button sets the user's status to 0 and sends the app to login through
 * RTApplication.toLogin.
 */
package com.rt.picker.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.rt.lib.core.BaseFragment;
import com.rt.lib.core.xutils.common.util.DensityUtil;
import com.rt.lib.core.xutils.x;
import com.rt.picker.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 所有fragment需要继承。不要直接继承BaseFragment
 */
public abstract class RTBaseFragment extends BaseFragment {

    protected ViewGroup networkLayout; //网络异常提示View
    protected AlertDialog loadingDialog;
    private Timer loadingTimer;//30秒后自动隐藏加载框
    /**
     * One dismissal body shared by all schedules; it acts only when the dialog exists and is still
     * showing.
     */
    private TimerTask loadingTask = new TimerTask() {

        @Override
        public void run() {

            if (loadingDialog != null && loadingDialog.isShowing()) {

                loadingDialog.dismiss();

            }

        }

    };
    /**
     * Built on first use by showExpiredDialog and dismissed in onDestroy.
     */
    public AlertDialog tokenExpiredDialog;

    @Override
    protected boolean exInterceptOnCreate(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void exInitView(View rootView) {
        // May be null when the fragment's layout has no network_layout.
        networkLayout = (ViewGroup) rootView.findViewById(R.id.network_layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tokenExpiredDialog != null) {
            tokenExpiredDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideLoading();
    }

    public void showLoading() {
        try {
            if (loadingDialog != null) {

                if (!loadingDialog.isShowing()) {

                    loadingDialog.show();

                }
            } else {
                // Built once with the LoadingDialog style; later calls only show it again, keeping
                // the size and content set here.
                loadingDialog = new AlertDialog.Builder(mActivity, R.style.LoadingDialog).create();
                loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true consumes Home and Search key events, and with
                        // setCancelable(false) Back does not dismiss it either.
                        return keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH;
                    }

                });
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                // Applied after show(): an 80 dp square window with 0.9 alpha.
                WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();

                params.width = DensityUtil.dip2px(80);
                params.height = DensityUtil.dip2px(80);

                params.alpha = 0.9F;// 黑幕的透明度

                loadingDialog.getWindow().setAttributes(params);

                loadingDialog.getWindow().setContentView(R.layout.layout_base_loading);

            }

            // One timer serves every show until hideLoading cancels it. Shows at 0 s and 10 s
            // schedule dismissals at 30 s and 40 s, and the first one closes the dialog.
            if (loadingTimer == null) {

                loadingTimer = new Timer();

            }

            // A TimerTask runs once, so each show schedules its own task that runs loadingTask.
            loadingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    loadingTask.run();
                }
            }, 30000);

        } catch (Exception e) {

        }

    }

    /**
     * Cancelling the timer drops every pending dismissal, so the next showLoading starts a fresh
     * 30 s.
     */
    public void hideLoading() {
        try {
            if (loadingTimer != null) {
                loadingTimer.cancel();
                // A cancelled timer takes no more tasks; the next showLoading makes a new one.
                loadingTimer = null;
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * The text is used only when the dialog is first built; later calls show the same dialog again
     * with its first title.
     */
    public void showExpiredDialog(String text) {
        try {
            if (tokenExpiredDialog != null) {

                if (!tokenExpiredDialog.isShowing()) {

                    tokenExpiredDialog.show();

                }
            } else {
                tokenExpiredDialog = new AlertDialog.Builder(mActivity).create();
                tokenExpiredDialog.setTitle(text);
                tokenExpiredDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RTApplication app = ((RTApplication) x.app());
                        if (app.getUserModel() != null) {
                            // The status is set to 0 on the model before toLogin clears it, so a
                            // ring restart that checks this same object sees a status other than
                            // 1.
                            app.getUserModel().setUserStatus(0);
                        }
                        // Finishes every activity except LoginActivity and clears the saved
                        // session.
                        app.toLogin();
                    }
                });
                tokenExpiredDialog.show();
            }
        } catch (Exception e) {

        }
    }
}
