/*
 * Hosts the monitoring tab: a top navigation bar with five entries above a content frame that
 * shows one child list fragment at a time. pageId selects the child; onResume and tab clicks call
 * showPage, which creates each child on first use, hands it this fragment as MonitorListener
 * (except the all-orders list) and swaps it into frameContent. updateNavigationTips fetches counts
 * and writes them as badges on the first four tabs. refreshDataList reloads the visible child's
 * list, or only refreshes the badge counts when that child is not visible.
 */
package com.rt.picker.main.home.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.base.RTApplication;
import com.rt.picker.base.RTBaseFragment;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.task.MonitorInfoTaskHttpClient;
import com.rt.picker.main.monitor.fragment.MonitorAllOrderFragment;
import com.rt.picker.main.monitor.fragment.MonitorDeliverOvertimeFragment;
import com.rt.picker.main.monitor.fragment.MonitorDutyPersonFragment;
import com.rt.picker.main.monitor.fragment.MonitorLackStockFragment;
import com.rt.picker.main.monitor.fragment.MonitorReceiveOvertimeFragment;
import com.rt.picker.main.monitor.listener.MonitorListener;
import com.rt.picker.model.MonitorInfoModel;
import com.rt.picker.utils.RTUtils;
import com.rt.picker.utils.properties.Constant;
import com.rt.picker.widget.model.MonitorTopNavigationItem;
import com.rt.picker.widget.view.MonitorTopNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页-监控
 */
public class HomeMonitorFragment extends RTBaseFragment implements MonitorTopNavigationView.OnClickListener, MonitorListener {
    //顶部导航
    private MonitorTopNavigationView monitorTopNavigationView;

    private TextView systemMessageView;

    /**
     * Each child is created once in showPage and kept, so later tab switches reuse the same
     * instance.
     */
    private MonitorDutyPersonFragment monitorDutyPersonFragment;
    private MonitorDeliverOvertimeFragment monitorDeliverOvertimeFragment;
    private MonitorReceiveOvertimeFragment monitorReceiveOvertimeFragment;
    private MonitorLackStockFragment monitorLackStockFragment;
    private MonitorAllOrderFragment monitorAllOrderFragment;

    //当前页面ID
    private int pageId = 1;

    @Override
    protected int exInitLayout() {
        return R.layout.fragment_home_monitor;
    }

    @Override
    protected void exInitBundle() {

    }

    @Override
    protected void exInitView(View rootView) {
        try {
            monitorTopNavigationView = (MonitorTopNavigationView) rootView.findViewById(R.id.monitorTopNavigationView);
            // The order of createTopItem fixes the tab indexes used by updateTips and chooseTab.
            monitorTopNavigationView.initView(mContext, createTopItem());
            monitorTopNavigationView.setOnClickListener(this);

            systemMessageView = (TextView) rootView.findViewById(R.id.systemMessage);

            // Badge counts are fetched once when the view is built; later fetches go through
            // refreshTips.
            updateNavigationTips();
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }

    @Override
    protected void exInitAfter() {

    }

    public int getPageId() {
        return pageId;
    }

    /**
     * Changing the id does not switch pages; it takes effect at the next onResume or showPage
     * call.
     */
    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-shows the current page on every resume, running the replace transaction again.
        showPage(pageId);
    }

    private List<MonitorTopNavigationItem> createTopItem() {
        List<MonitorTopNavigationItem> itemList = new ArrayList<>();
        itemList.add(new MonitorTopNavigationItem(Constant.MonitorMenu.DUTY_PERSON, "值班人员", 0));
        itemList.add(new MonitorTopNavigationItem(Constant.MonitorMenu.DELIVER_OVERTIME, "交付超时", 0));
        itemList.add(new MonitorTopNavigationItem(Constant.MonitorMenu.RECEIVE_OVERTIME, "认领超时", 0));
        itemList.add(new MonitorTopNavigationItem(Constant.MonitorMenu.LACK_STOCK, "缺货", 0));
        itemList.add(new MonitorTopNavigationItem(Constant.MonitorMenu.ALL_ORDER, "所有订单", 0));
        return itemList;
    }

    /**
     * 监控统计
     */
    public void updateNavigationTips() {
        // Empty map: the count request carries no parameters from this side.
        Map<String, Object> queryMap = new HashMap<String, Object>();
        TaskHttpFacade.sendRequest(new MonitorInfoTaskHttpClient(new HttpListener() {
            @Override
            public void onSuccess(Object result) {
                try {
                    MonitorInfoModel monitorInfo = (MonitorInfoModel) result;
                    if (monitorInfo != null) {
                        // Indexes follow the createTopItem order (duty person, deliver overtime,
                        // receive overtime, lack stock); the all-orders tab gets no count.
                        monitorTopNavigationView.updateTips(0, monitorInfo.getNotCouresTotal());
                        monitorTopNavigationView.updateTips(1, monitorInfo.getNotPickingTotal());
                        monitorTopNavigationView.updateTips(2, monitorInfo.getNotClaimTotal());
                        monitorTopNavigationView.updateTips(3, monitorInfo.getNotStockTotal());
                    }
                } catch (Exception e) {
                    RTUtils.log(e);
                }
            }

            // Failures are ignored, so badges keep their previous values.
            @Override
            public void onFail(int errorCode, String message) {
            }

            @Override
            public void noNetwork(String msg) {
            }
        }), queryMap);
    }

    @Override
    public void onClick(int index, MonitorTopNavigationItem item) {
        // Uses the item's menu id rather than the index argument, since showPage switches on
        // Constant.MonitorMenu ids.
        pageId = item.getId();
        showPage(pageId);
    }

    public void showPage(int pageId) {
        try {
            // Tab index is pageId − 1, so the menu ids must run from 1 in the same order as
            // createTopItem.
            monitorTopNavigationView.chooseTab(pageId - 1);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            switch (pageId) {
                case Constant.MonitorMenu.DUTY_PERSON:
                    if (monitorDutyPersonFragment == null) {
                        monitorDutyPersonFragment = new MonitorDutyPersonFragment();
                        monitorDutyPersonFragment.setMonitorListener(this);
                    }
                    // replace removes whatever child is in frameContent and puts this stored
                    // instance there.
                    transaction.replace(R.id.frameContent, monitorDutyPersonFragment);
                    break;
                case Constant.MonitorMenu.DELIVER_OVERTIME:
                    if (monitorDeliverOvertimeFragment == null) {
                        monitorDeliverOvertimeFragment = new MonitorDeliverOvertimeFragment();
                        monitorDeliverOvertimeFragment.setMonitorListener(this);
                    }
                    transaction.replace(R.id.frameContent, monitorDeliverOvertimeFragment);
                    break;
                case Constant.MonitorMenu.RECEIVE_OVERTIME:
                    if (monitorReceiveOvertimeFragment == null) {
                        monitorReceiveOvertimeFragment = new MonitorReceiveOvertimeFragment();
                        monitorReceiveOvertimeFragment.setMonitorListener(this);
                    }
                    transaction.replace(R.id.frameContent, monitorReceiveOvertimeFragment);
                    break;
                case Constant.MonitorMenu.LACK_STOCK:
                    if (monitorLackStockFragment == null) {
                        monitorLackStockFragment = new MonitorLackStockFragment();
                        monitorLackStockFragment.setMonitorListener(this);
                    }
                    // Tagged so this child can be looked up by "fragment_lack_stock" through the
                    // child fragment manager.
                    transaction.replace(R.id.frameContent, monitorLackStockFragment, "fragment_lack_stock");
                    break;
                case Constant.MonitorMenu.ALL_ORDER:
                    if (monitorAllOrderFragment == null) {
                        // No listener is set on this child, unlike the other four.
                        monitorAllOrderFragment = new MonitorAllOrderFragment();
                    }
                    transaction.replace(R.id.frameContent, monitorAllOrderFragment);
                    break;
            }
            // Allowing state loss lets the switch run even after the host's state has been saved;
            // such a change is not kept in that saved state.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }

    /**
     * 分页刷新列表
     */
    public void refreshDataList(int pageId) {
        // ALL_ORDER and unknown ids do nothing. A visible child reloads page 1 with its loading
        // indicator; otherwise only the badge counts are refetched. Exceptions go to the debug
        // log.
        switch (pageId) {
            case Constant.MonitorMenu.DUTY_PERSON:
                try {
                    if (monitorDutyPersonFragment != null && monitorDutyPersonFragment.isVisible()) {
                        monitorDutyPersonFragment.httpListViewData(1, true);
                    } else {
                        refreshTips();
                    }
                } catch (Exception e) {
                    Log.d("com.rt.picker", Log.getStackTraceString(e));
                }
                break;
            case Constant.MonitorMenu.DELIVER_OVERTIME:
                try {
                    if (monitorDeliverOvertimeFragment != null && monitorDeliverOvertimeFragment.isVisible()) {
                        monitorDeliverOvertimeFragment.httpListViewData(1, true);
                    } else {
                        refreshTips();
                    }
                } catch (Exception e) {
                    Log.d("com.rt.picker", Log.getStackTraceString(e));
                }
                break;
            case Constant.MonitorMenu.RECEIVE_OVERTIME:
                try {
                    if (monitorReceiveOvertimeFragment != null && monitorReceiveOvertimeFragment.isVisible()) {
                        monitorReceiveOvertimeFragment.httpListViewData(1, true);
                    } else {
                        refreshTips();
                    }
                } catch (Exception e) {
                    Log.d("com.rt.picker", Log.getStackTraceString(e));
                }
                break;
            case Constant.MonitorMenu.LACK_STOCK:
                try {
                    if (monitorLackStockFragment != null && monitorLackStockFragment.isVisible()) {
                        monitorLackStockFragment.httpListViewData(1, true);
                    } else {
                        refreshTips();
                    }
                } catch (Exception e) {
                    Log.d("com.rt.picker", Log.getStackTraceString(e));
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 103 is handled, and super is not called. A visible lack-stock child
        // receives the result directly. Otherwise the application-wide refresh_monitor_lack_stock
        // flag is set and the counts are refreshed.
        switch (requestCode) {
            case 103:
                if (monitorLackStockFragment != null && monitorLackStockFragment.isVisible()) {
                    monitorLackStockFragment.onActivityResult(requestCode, resultCode, data);
                } else {
                    ((RTApplication) x.app()).refresh_monitor_lack_stock = true;
                    refreshTips();
                }
                break;
        }
    }

    @Override
    public void refreshTips() {
        updateNavigationTips();
    }
}
