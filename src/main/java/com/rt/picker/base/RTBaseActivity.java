/*
 * Base screen that checks for a session before it is created and builds the shared title bar.
 * onCreate restores the user and token from preferences or, when none are saved, sends the app to
 * login; exInitView then finds the title layout, the title text and the network view by id. The
 * setTitle overloads set the text and fill the left and right slots through setLeftView,
 * setRightView and addRightWordBtn, each of which removes the slot's previous view before adding
 * the new one. A null left slot gets a default back button unless the screen is its task's root,
 * and that button runs any DefaultBackBtnEvent before finishing.
 */
package com.rt.picker.base;

import android.os.Bundle;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rt.lib.core.BaseActivity;
import com.rt.lib.core.xutils.common.util.DensityUtil;
import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.http.MobileClientSettings;
import com.rt.picker.http.model.UserModel;
import com.rt.picker.utils.DialogUtils;
import com.rt.picker.utils.properties.PreferencesUtil;

/**
 * 所有界面需要继承。不要直接继承BaseActivity
 */
public abstract class RTBaseActivity extends BaseActivity {
    protected TextView baseTitle;
    protected View leftBtnView;//标题栏左侧按钮的View
    protected View rightBtnView;//标题栏右侧按钮的View
    protected ViewGroup networkLayout; //网络异常提示View
    protected RelativeLayout titleLayout; //标题布局layout
    /**
     * Read at the start of onCreate; a subclass can set it false in its own field initializer,
     * which runs before onCreate, to skip the session check.
     */
    protected boolean validToken = true; //是否校验token的合法性
    /**
     * Set only by setTitle(String, DefaultBackBtnEvent) and kept afterwards, so any later default
     * back button also calls it.
     */
    private DefaultBackBtnEvent defaultBackBtnEvent; //返回按钮点击事件
    /**
     * Given by callers through setPopupMessage and dismissed in onDestroy.
     */
    private PopupWindow popupMessage;//消息框

    public PopupWindow getPopupMessage() {
        return popupMessage;
    }

    public void setPopupMessage(final PopupWindow popupMessage) {
        this.popupMessage = popupMessage;
    }

    @Override
    protected boolean exInterceptOnCreateBefore(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected boolean exInterceptOnCreateAfter(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected boolean exInterceptInitLayout() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate. If any of the settings, token or user is missing, the
        // session is reloaded from preferences. With no saved token, toLogin is called instead and
        // this screen, not yet in the application's list, finishes itself.
        if (validToken) {
            RTApplication app = ((RTApplication) x.app());
            // A null MobileClientSettings.get() also triggers the reload even when the token and
            // user are in memory, but the reload restores only the user and token.
            if (MobileClientSettings.get() == null || app.getToken() == null || app.getUserModel() == null) {
                UserModel model = PreferencesUtil.getUserModel();
                if (model != null && model.getToken() != null) {
                    app.setUserModel(model);
                    app.setToken(model.getToken());
                } else {
                    // If the application is not an RTApplication, nothing happens here and the
                    // screen goes on without a session.
                    if (getApplication() instanceof RTApplication) {
                        ((RTApplication) getApplication()).toLogin();
                        finish();
                    }
                }
            }
        }
        // Runs even after the finish above, because the session check never returns early.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void exInitView() {
        // These ids may be absent from a layout; the setTitle overloads skip their work when
        // titleLayout is null and assume baseTitle exists whenever titleLayout does.
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        baseTitle = (TextView) findViewById(R.id.base_title);
        networkLayout = (ViewGroup) findViewById(R.id.network_layout);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Exceptions from dismiss are swallowed so that super.onDestroy always runs.
        try {
            if (popupMessage != null) {
                popupMessage.dismiss();
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any loading dialog shown through DialogUtils when the screen leaves the
        // foreground.
        DialogUtils.getInstance().hideLoading();
    }

    /**
     * 增加默认返回按钮
     */
    protected void addDefaultBackBtn() {
        //设置返回按钮
        LinearLayout leftBtnLayout = new LinearLayout(mContext);
        // titleLayout must be non-null here, which holds when the method is reached through
        // setLeftView from a setTitle overload. The container has 12 dp of padding on each side
        // and is the whole click target.
        leftBtnLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftBtnLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftBtnLayout.setPadding(DensityUtil.dip2px(12), 0, DensityUtil.dip2px(12), 0);
        LinearLayout.LayoutParams leftBtnLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        leftBtnLayout.setLayoutParams(leftBtnLayoutParams);
        ImageView backView = new ImageView(mContext);
        backView.setBackgroundResource(R.drawable.return_icon);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        backView.setLayoutParams(params);
        leftBtnLayout.addView(backView);
        leftBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The optional event runs first and finish always follows, so the event cannot
                // keep the screen open.
                if (defaultBackBtnEvent != null) {
                    defaultBackBtnEvent.onClick(v);
                }
                finish();
            }
        });
        // The previous left view, default or custom, is removed so that repeated setTitle calls
        // keep one left button.
        if (leftBtnView != null) {
            titleLayout.removeView(leftBtnView);
        }
        leftBtnView = leftBtnLayout;
        titleLayout.addView(leftBtnLayout);
    }

    /**
     * 增加有文字按钮的标题栏
     *
     * @param btnWord
     * @param rightWordBtnEvent
     */
    protected void addRightWordBtn(String btnWord, View.OnClickListener rightWordBtnEvent) {
        // Without a title layout nothing is built and the listener is never attached.
        if (titleLayout != null) {
            //设置添加右侧按钮
            LinearLayout rightBtnLayout = new LinearLayout(mContext);
            rightBtnLayout.setOrientation(LinearLayout.HORIZONTAL);
            rightBtnLayout.setGravity(Gravity.CENTER_VERTICAL);
            rightBtnLayout.setPadding(DensityUtil.dip2px(12), 0, DensityUtil.dip2px(12), 0);
            RelativeLayout.LayoutParams rightBtnLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Pinned to the parent's right edge at full height, opposite the left button.
            rightBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightBtnLayout.setLayoutParams(rightBtnLayoutParams);
            TextView rightWordButton = new TextView(mContext);
            rightWordButton.setText(btnWord);
            rightWordButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            // Opaque dark gray at 16 dip; the dip unit scales with screen density but not with the
            // user's font size.
            rightWordButton.setTextColor(0xFF333333);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rightWordButton.setLayoutParams(params);
            rightBtnLayout.addView(rightWordButton);
            // The listener is set on the text and not on the padded container, so only the text
            // answers taps.
            rightWordButton.setOnClickListener(rightWordBtnEvent);
            if (rightBtnView != null) {
                titleLayout.removeView(rightBtnView);
            }
            rightBtnView = rightBtnLayout;
            titleLayout.addView(rightBtnLayout);
        }
    }

    /**
     * A null view asks for the default back button, which is skipped when this activity is the
     * root of its task, since no screen lies beneath it; any existing left view then stays.
     */
    protected void setLeftView(View view) {
        if (view == null) {
            if (!isTaskRoot()) {
                addDefaultBackBtn();
            }
        } else {
            if (leftBtnView != null) {
                titleLayout.removeView(leftBtnView);
            }
            leftBtnView = view;
            titleLayout.addView(view);
        }
    }

    /**
     * Null leaves the current right view in place; only a non-null view replaces it.
     */
    protected void setRightView(View view) {
        if (view != null) {
            if (rightBtnView != null) {
                titleLayout.removeView(rightBtnView);
            }
            rightBtnView = view;
            titleLayout.addView(view);
        }
    }

    /**
     * Each overload does nothing when titleLayout is null, as on layouts without the title bar id.
     */
    public void setTitle(String title, View leftBtn, View rightBtn) {
        if (titleLayout != null) {
            baseTitle.setText(title);
            setLeftView(leftBtn);
            setRightView(rightBtn);
        }
    }

    public void setTitle(String title, View leftBtnView, String rightWordBtn, View.OnClickListener rightWordBtnEvent) {
        if (titleLayout != null) {
            baseTitle.setText(title);
            setLeftView(leftBtnView);
            addRightWordBtn(rightWordBtn, rightWordBtnEvent);
        }
    }

    /**
     * Shorthand for a default back button plus a text button on the right.
     */
    public void setTitle(String title, String rightWordBtn, View.OnClickListener rightWordBtnEvent) {
        if (titleLayout != null) {
            baseTitle.setText(title);
            setLeftView(null);
            addRightWordBtn(rightWordBtn, rightWordBtnEvent);
        }
    }

    public void setTitle(String title) {
        if (titleLayout != null) {
            baseTitle.setText(title);
            setLeftView(null);
        }
    }

    /**
     * Same as setTitle(String), but the text keeps its styling spans.
     */
    public void setTitle(Spanned title) {
        if (titleLayout != null) {
            baseTitle.setText(title);
            setLeftView(null);
        }
    }

    /**
     * 显示默认返回按钮并绑定相关事件
     *
     * @param title
     * @param defaultBackBtnEvent
     */
    public void setTitle(String title, DefaultBackBtnEvent defaultBackBtnEvent) {
        // The button reads the field on every click, so the event set last is the one that runs.
        if (titleLayout != null) {
            baseTitle.setText(title);
            this.defaultBackBtnEvent = defaultBackBtnEvent;
            setLeftView(null);
        }
    }

    /**
     * 设置默认返回按钮点击监听事件
     */
    public interface DefaultBackBtnEvent {
        /**
         * Called on a back button click, before the activity finishes.
         */
        void onClick(View v);
    }

    /**
     * 左侧按钮的隐藏于显示
     *
     * @param visible true/false
     */
    public void showLeftBtn(boolean visible) {
        // GONE also frees the slot's space in the layout; nothing happens before a left view
        // exists.
        if (leftBtnView != null) {
            if (visible) {
                leftBtnView.setVisibility(View.VISIBLE);
            } else {
                leftBtnView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 右侧按钮的隐藏于显示
     *
     * @param visible true/false
     */
    public void showRightBtn(boolean visible) {
        // Same rule as showLeftBtn, applied to the right slot.
        if (rightBtnView != null) {
            if (visible) {
                rightBtnView.setVisibility(View.VISIBLE);
            } else {
                rightBtnView.setVisibility(View.GONE);
            }
        }
    }

}
