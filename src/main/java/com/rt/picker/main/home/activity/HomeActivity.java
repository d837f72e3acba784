/*
 * Builds the home screen, whose bottom navigation bar and pages depend on the menu permissions of
 * the logged-in user. exInitView adds a tab for each granted menu plus a settings tab, then opens
 * the first granted page. Tab clicks, and the "pageId" extra read in onResume, go through showPage
 * or showMonitorPage. Those swap a lazily created fragment into R.id.content and call initTitle,
 * which builds that page's title bar. On the picker page, the title holds a DutyStatusView: its
 * duty status is loaded from the server once, and user changes are sent back through
 * httpSetUserWorkStatus.
 */
package com.rt.picker.main.home.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.base.RTApplication;
import com.rt.picker.base.RTBaseActivity;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.MenuModel;
import com.rt.picker.http.model.UserModel;
import com.rt.picker.http.task.SettingGetUserWorkStatusHttpClient;
import com.rt.picker.http.task.SettingSetUserWorkStatusHttpClient;
import com.rt.picker.main.home.fragment.HomeFnOrderFragment;
import com.rt.picker.main.home.fragment.HomeMonitorFragment;
import com.rt.picker.main.home.fragment.HomePickerFragment;
import com.rt.picker.main.home.fragment.HomeSettingFragment;
import com.rt.picker.main.setting.utils.VersionCheck;
import com.rt.picker.utils.RTUtils;
import com.rt.picker.utils.properties.Constant;
import com.rt.picker.widget.model.BottomNavigationItem;
import com.rt.picker.widget.view.BottomNavigationView;
import com.rt.picker.widget.view.DutyStatusView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 首页主Activity
 *
 */
public class HomeActivity extends RTBaseActivity implements BottomNavigationView.OnClickListener, DutyStatusView.DutyStatusInterface {
    /**
     * Id of the page last shown, 0 until a page is opened. showPage and showMonitorPage set it,
     * and other code reads it through getCurrentPageId.
     */
    private int currentPageId = 0;
    private BottomNavigationView bottomNavigationView;
    /**
     * Each page fragment is created the first time its page is shown and reused on later switches,
     * so a fragment keeps its own state across tab changes.
     */
    private HomeMonitorFragment monitorFragment;
    private HomePickerFragment homePickerFragment;
    private HomeFnOrderFragment orderFragment;
    private HomeSettingFragment settingFragment;
    /**
     * Created only when the picker page's title is first built, and dismissed in onDestroy.
     */
    private DutyStatusView dutyStatusView;
    /**
     * True for 3 seconds after a first back press; onBackPressed uses it to detect a second press.
     */
    private boolean backPressedOnce = false;

    public int getCurrentPageId() {
        return currentPageId;
    }

    public HomeMonitorFragment getMonitorFragment() {
        return monitorFragment;
    }

    public HomePickerFragment getHomePickerFragment() {
        return homePickerFragment;
    }

    public HomeFnOrderFragment getOrderFragment() {
        return orderFragment;
    }

    @Override
    protected int exInitLayout() {
        return R.layout.activity_home;
    }

    @Override
    protected void exInitBundle() {

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }

    @Override
    protected void exInitView() {
        super.exInitView();

        try {
            // If there is no user model or its menu list is empty, no navigation bar is built and
            // no page is shown.
            UserModel userModel = ((RTApplication) x.app()).getUserModel();
            if (userModel != null) {
                List<MenuModel> menuList = userModel.geteMenu();
                if (menuList != null && menuList.size() > 0) {
                    // Ends up holding the menu code of the first granted menu, checked in the
                    // order monitor, picker, order. For example, a user granted only picker and
                    // order gets the picker code. If none of the three is granted it stays 0, and
                    // showPage(0) shows no fragment.
                    int pageId = 0;
                    boolean firstMenu = true;
                    bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottomNavigationView);
                    // 按照下面的step来定制菜单类型，其中包括：文字颜色、图片资源、图标等
                    if (RTUtils.hadPermission(Constant.Menu.MONITOR, menuList)) {
                        MenuModel menuModel = RTUtils.getPermission(Constant.Menu.MONITOR, menuList);
                        if (firstMenu) {
                            // The menu code must be a numeric string. Otherwise parseInt throws,
                            // the exception is logged below, and the rest of the bar setup and the
                            // first page are skipped.
                            pageId = Integer.parseInt(menuModel.getMenuCode());
                            firstMenu = false;
                        }
                        bottomNavigationView.addNavigationItem(new BottomNavigationItem(menuModel.getMenuCode(), menuModel.getMenuName(), R.drawable.menu_monitor_inactive, R.drawable.menu_monitor_active).
                                setColor("#666666").
                                setActiveColor("#1E82D2"));
                    }
                    if (RTUtils.hadPermission(Constant.Menu.PICKER, menuList)) {
                        MenuModel menuModel = RTUtils.getPermission(Constant.Menu.PICKER, menuList);
                        if (firstMenu) {
                            pageId = Integer.parseInt(menuModel.getMenuCode());
                            firstMenu = false;
                        }
                        bottomNavigationView.addNavigationItem(new BottomNavigationItem(menuModel.getMenuCode(), menuModel.getMenuName(),
                                R.drawable.menu_picker_inactive, R.drawable.menu_picker_active).
                                setColor("#666666").
                                setActiveColor("#1E82D2"));
                    }

                    if (RTUtils.hadPermission(Constant.Menu.ORDER, menuList)) {
                        MenuModel menuModel = RTUtils.getPermission(Constant.Menu.ORDER, menuList);
                        if (firstMenu) {
                            pageId = Integer.parseInt(menuModel.getMenuCode());
                        }
                        // Unlike the other tabs, this one takes its id and label from constants
                        // rather than from the menu model. onMenuClick parses the item id, so this
                        // id decides which showPage case the tab opens.
                        bottomNavigationView.addNavigationItem(new BottomNavigationItem(Constant.Menu.ORDER, "飞牛订单",
                                R.drawable.menu_order_inactive, R.drawable.menu_order_active).
                                setColor("#666666").
                                setActiveColor("#1E82D2"));
                    }

                    // The settings tab is added whatever the permissions, so a built bar always
                    // has at least this tab.
                    bottomNavigationView.addNavigationItem(new BottomNavigationItem(Constant.Menu.SETTING, "设置",
                            R.drawable.menu_setting_inactive, R.drawable.menu_setting_active).
                            setColor("#666666").
                            setActiveColor("#1E82D2"));
                    bottomNavigationView.setCurrentIndex(1);
                    // initView runs after every item is added, so all tabs exist when the bar lays
                    // them out.
                    bottomNavigationView.initView(this);
                    bottomNavigationView.setOnClickListener(this);
                    showPage(pageId);
                }
            }
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }

    @Override
    protected void exInitAfter() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            Intent intent = getIntent();
            // getIntent() returns the launching intent. Its page is opened on the first resume only:
            // the extra is then removed, so a later resume keeps the page the user chose.
            int pageId = intent.getIntExtra("pageId", 0);
            // Removing the extra makes a repeated resume read 0, which matches neither branch
            // below and leaves the current page alone.
            intent.removeExtra("pageId");

            if (pageId == 1) {
                // If pageId is 1 but there is no "type" extra, this is null and equals throws; the
                // exception is only logged.
                String messagetype = intent.getStringExtra("type");
                // START_WORK is recognised but changes no page.
                if (messagetype.equals("START_WORK")) {

                } else if (messagetype.equals("END_WORK")) {
                    showMonitorPage(Constant.MonitorMenu.DUTY_PERSON);
                } else if (messagetype.equals("ACCEPT_TIMEOUT")) {
                    // A timeout notification and its matching _FINISH notification open the same
                    // monitor sub-page.
                    showMonitorPage(Constant.MonitorMenu.RECEIVE_OVERTIME);
                } else if (messagetype.equals("ACCEPT_TIMEOUT_FINISH")) {
                    showMonitorPage(Constant.MonitorMenu.RECEIVE_OVERTIME);
                } else if (messagetype.equals("DELIVER_TIMEOUT")) {
                    showMonitorPage(Constant.MonitorMenu.DELIVER_OVERTIME);
                } else if (messagetype.equals("DELIVER_TIMEOUT_FINISH")) {
                    showMonitorPage(Constant.MonitorMenu.DELIVER_OVERTIME);
                } else if (messagetype.equals("PICKING_LACK")) {
                    showMonitorPage(Constant.MonitorMenu.LACK_STOCK);
                } else if (messagetype.equals("PICKING_LACK_FINISH")) {
                    showMonitorPage(Constant.MonitorMenu.LACK_STOCK);
                }
            } else if (pageId == 2) {
                // Any pageId other than 1 or 2 is ignored.
                showPage(2);
            }
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // 检查版本更新
            new VersionCheck(mActivity).backendCheck();
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            if (dutyStatusView != null) {
                dutyStatusView.dismiss();
            }
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }

    @Override
    public void onMenuClick(View view, int index, BottomNavigationItem item) {
        // Tab ids are the menu codes set in exInitView, so the tab's id is its page id, for
        // example 5 for the order tab if its code is 5.
        showPage(Integer.parseInt(item.getId()));
    }

    /**
     * Only ids 1, 2, 3 and 5 have a fragment. Any other id commits an empty transaction, matches
     * no title case and is still stored in currentPageId.
     */
    private void showPage(int pageId) {
        try {
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            switch (pageId) {
                case 1:
                    if (monitorFragment == null) {
                        monitorFragment = new HomeMonitorFragment();
                    }
                    transaction.replace(R.id.content, monitorFragment);
                    break;
                case 2:
                    if (homePickerFragment == null) {
                        homePickerFragment = new HomePickerFragment();
                    }
                    transaction.replace(R.id.content, homePickerFragment);
                    break;
                case 3:
                    if (settingFragment == null) {
                        settingFragment = new HomeSettingFragment();
                    }
                    transaction.replace(R.id.content, settingFragment);
                    break;
                case 5:
                    if (orderFragment == null) {
                        orderFragment = new HomeFnOrderFragment();
                    }
                    transaction.replace(R.id.content, orderFragment);
                    break;
                default:
                    break;
            }
            // Unlike commit(), commitAllowingStateLoss does not throw when the activity has
            // already saved its state, so a switch made at such a time still runs. The cost is
            // that it may not survive a state restore.
            transaction.commitAllowingStateLoss();

            initTitle(pageId);
            currentPageId = pageId;
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }

    /**
     * 显示对应请求的监控页面
     *
     * @param pageId
     */
    private void showMonitorPage(int pageId) {
        try {
            // Fixed at 1 because the monitor fragment is the page shown, whatever sub-page id is
            // passed.
            currentPageId = 1;
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (monitorFragment == null) {
                monitorFragment = new HomeMonitorFragment();
            }
            // Tells the reused or new fragment which monitor sub-page to open before it is put
            // back into the content area.
            monitorFragment.setPageId(pageId);
            transaction.replace(R.id.content, monitorFragment);
            transaction.commitAllowingStateLoss();

            initTitle(1);
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }

    /**
     * 初始化标题
     *
     * @param pageId 当前页面选中的ID
     */
    private void initTitle(int pageId) {
        try {
            RTApplication app = (RTApplication) x.app();
            UserModel userModel = app.getUserModel();
            String storeName = "";
            // A missing user model or blank store name leaves an empty store name, so the title
            // shows only its label.
            if (userModel != null && StringUtils.isNotBlank(userModel.getStoreName())) {
                storeName = userModel.getStoreName();
            }

            switch (pageId) {
                case 1:
                    // Each &nbsp; renders as one space, giving two spaces between the label and
                    // the store name.
                    String title = "监控&nbsp;&nbsp;<small>" + storeName + "<small>";
                    setTitle(Html.fromHtml(title));
                    showLeftBtn(false);
                    showRightBtn(false);
                    break;
                case 2:
                    // The duty view, and the status fetch that fills it, happen only once; later
                    // visits to page 2 reuse the view without asking the server again.
                    if (dutyStatusView == null) {
                        dutyStatusView = new DutyStatusView(mContext);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        dutyStatusView.setLayoutParams(params);
                        dutyStatusView.setDutyStatusInterface(this);

                        // 获取并设置🐂爷当前状态
                        httpGetUserWorkStatus();
                    }
                    // Title bar for page 2: store name, duty status switch, and a right-hand
                    // button that opens the history task list.
                    setTitle(storeName, dutyStatusView, "历史任务", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, PickerHistoryTaskActivity.class);
                            startActivity(intent);
                        }
                    });
                    showLeftBtn(true);
                    showRightBtn(true);
                    break;
                case 3:
                    setTitle("设置");
                    showLeftBtn(false);
                    showRightBtn(false);
                    break;
                case 5:
                    // The title variable declared in case 1 is in scope for the whole switch, so
                    // it is only assigned here.
                    title = "飞牛订单&nbsp;&nbsp;<small>" + storeName + "<small>";
                    setTitle(Html.fromHtml(title));
                    showLeftBtn(false);
                    showRightBtn(false);
                    break;
            }
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }

    @Override
    public void onChangeDutyStatus(int status) {
        // 当切换班次后，请求更新接口
        httpSetUserWorkStatus(status);
    }


    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            // A second press within the 3-second window moves the whole task to the background;
            // the activity is not finished.
            moveTaskToBack(true);
        } else {
            Toast.makeText(mActivity, "再按一次返回键软件将退出", Toast.LENGTH_SHORT).show();
            backPressedOnce = true;

            // The Handler is created on the main thread, so the flag is reset on that thread 3000
            // ms after the first press.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 3 * 1000);
        }
    }

    /**
     * 获取🐂爷当前是否是上班状态
     */
    private void httpGetUserWorkStatus() {
        // The status request sends no parameters.
        Map<String, String> queryMap = new HashMap<>();
        TaskHttpFacade.sendRequest(new SettingGetUserWorkStatusHttpClient(new HttpListener() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // Unboxes the result as an int; any other result type throws and is only
                    // logged, leaving the view unchanged.
                    final int userStatus = (int) result;
                    // If the duty view is gone, nothing is updated, not even the stored user
                    // status.
                    if (dutyStatusView != null) {
                        RTApplication app = (RTApplication) x.app();
                        if (app.getUserModel() != null) {
                            app.getUserModel().setUserStatus(userStatus);
                        }

                        // Status 1 marks the view on duty and starts the new-task ring; any other
                        // value marks it off duty and stops the ring.
                        if (userStatus == 1) {
                            dutyStatusView.changeDutyStatus(R.id.layout_on_duty, false);
                            app.playNewTaskRing(mActivity, mContext);
                        } else {
                            dutyStatusView.changeDutyStatus(R.id.layout_off_duty, false);
                            app.stopPlayNewTaskRing();
                        }
                    }
                } catch (Exception e) {
                    RTUtils.log(e);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void noNetwork(String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }), queryMap);
    }

    /**
     * 设置🐂爷当前是否是上班状态
     *
     * @param workingStatus 0 下班 1 上班
     */
    private void httpSetUserWorkStatus(final int workingStatus) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("workingStatus", workingStatus);
        TaskHttpFacade.sendRequest(new SettingSetUserWorkStatusHttpClient(new HttpListener() {
            @Override
            public void onSuccess(Object result) {
                try {
                    RTApplication app = (RTApplication) x.app();
                    if (app.getUserModel() != null) {
                        // The stored status is changed only after the server confirms, so a failed
                        // request leaves the old status in the user model.
                        app.getUserModel().setUserStatus(workingStatus);
                    }

                    if (workingStatus == 1) {

                        app.playNewTaskRing(mActivity, mContext);

                        // 当上班，进行接单
                        if (homePickerFragment != null) {
                            // The picker fragment is refreshed only if that page has already been
                            // created.
                            homePickerFragment.refreshReceivePage();
                        }
                    } else {
                        app.stopPlayNewTaskRing();
                    }
                } catch (Exception e) {
                    RTUtils.log(e);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                // On a server failure or no network, the message is shown and the stored status is
                // left unchanged.
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void noNetwork(String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }), queryMap);
    }
}
