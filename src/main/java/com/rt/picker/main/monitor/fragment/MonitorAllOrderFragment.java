/*
 * Lists all monitored orders with filters for channel, status and a date range, loading them page
 * by page from the server. Changing a tab, or setting a valid date pair, reloads page 1 through
 * httpListViewData, which builds the query from the current widget values and sends it.
 * onSuccessRenderPageList then replaces or appends adapter rows, depending on the
 * CURRENT_PULL_TYPE stored just before the request. The search button hands the chosen dates to a
 * separate search screen, and a remark tapped in the list opens in a dialog.
 */
package com.rt.picker.main.monitor.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.rt.lib.view.ptr.PullToRefreshBase;
import com.rt.lib.view.ptr.PullToRefreshListView;
import com.rt.picker.R;
import com.rt.picker.base.RTPageBaseFragment;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.task.MonitorGetOrderListHttpClient;
import com.rt.picker.main.monitor.activity.MonitorSearchActivity;
import com.rt.picker.main.monitor.adapter.MonitorAllOrderAdapter;
import com.rt.picker.main.monitor.adapter.listener.MonitorAllOrderListener;
import com.rt.picker.model.OrderModel;
import com.rt.picker.model.page.OrderPageListModel;
import com.rt.picker.utils.DateUtils;
import com.rt.picker.utils.RTUtils;
import com.rt.picker.utils.properties.Constant;
import com.rt.picker.widget.model.TabOptionItem;
import com.rt.picker.widget.model.TabSelectItem;
import com.rt.picker.widget.view.DatePickerView;
import com.rt.picker.widget.view.TabSelectView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MonitorAllOrderFragment extends RTPageBaseFragment implements View.OnClickListener, TabSelectView.TabSelectListener, DatePickerView.DatePickerListener, MonitorAllOrderListener {
    private TabSelectView tabSelectView;
    private DatePickerView beginDateView;
    private DatePickerView endDateView;
    private ImageView searchBtn;
    private MonitorAllOrderAdapter taskAdapter;

    @Override
    protected int exInitLayout() {
        return R.layout.fragment_monitor_all_order;
    }

    @Override
    protected void exInitBundle() {

    }

    @Override
    protected void exInitView(View view) {
        super.exInitView(view);

        tabSelectView = (TabSelectView) view.findViewById(R.id.tabSelectView);
        // createSelected supplies the two filter tabs, and their keys are the ones
        // httpListViewData reads back through getSelectValue.
        tabSelectView.initView(mContext, createSelected());
        tabSelectView.setTabSelectListener(this);

        beginDateView = (DatePickerView) view.findViewById(R.id.beginDateView);
        endDateView = (DatePickerView) view.findViewById(R.id.endDateView);
        beginDateView.setListener(this);
        endDateView.setListener(this);

        searchBtn = (ImageView) view.findViewById(R.id.searchBtn);
        searchBtn.setAlpha(0.9f);
        searchBtn.setOnClickListener(this);

        taskListView = (PullToRefreshListView) view.findViewById(R.id.taskListView);
        taskListView.setOnRefreshListener(this);
        // Pulling stays disabled until the first successful response changes the mode.
        taskListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView taskActualListView = taskListView.getRefreshableView();
        taskAdapter = new MonitorAllOrderAdapter(mContext);
        taskAdapter.setAdapterListener(this);
        taskActualListView.setAdapter(taskAdapter);
        // Loads page 1 immediately, using whatever dates the pickers hold at this point.
        httpListViewData(1, true); //第一次加载
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tabSelectView != null)
            tabSelectView.dismiss();
    }

    /**
     * The channel tab uses key channelNo and the status tab uses key status. The first option in
     * each has a blank value, which httpListViewData sends on as a blank parameter.
     */
    private List<TabSelectItem> createSelected() {
        List<TabSelectItem> selectItem = new ArrayList<>();

        TabSelectItem orderSource = new TabSelectItem("channelNo", "全部", "");
        selectItem.add(orderSource);
        orderSource.addOption(new TabOptionItem("", "全部"));
        orderSource.addOption(new TabOptionItem(Constant.OrderType.FEINIU, "飞牛"));
        orderSource.addOption(new TabOptionItem(Constant.OrderType.BAIDU, "百度外卖"));
        orderSource.addOption(new TabOptionItem(Constant.OrderType.MEITUAN, "美团外卖"));
        orderSource.addOption(new TabOptionItem(Constant.OrderType.ELEMA, "饿了么外卖"));

        TabSelectItem orderStatus = new TabSelectItem("status", "全部", "");
        orderStatus.addOption(new TabOptionItem("", "全部"));
        orderStatus.addOption(new TabOptionItem("1", "处理中"));
        orderStatus.addOption(new TabOptionItem("2", "认领超时"));
        orderStatus.addOption(new TabOptionItem("3", "交付超时"));
        orderStatus.addOption(new TabOptionItem("4", "订单取消"));
        orderStatus.addOption(new TabOptionItem("5", "缺货"));
        selectItem.add(orderStatus);
        return selectItem;
    }

    @Override
    protected void exInitAfter() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.searchBtn:
                // Only the bare date strings are passed on, without the time-of-day suffixes that
                // the list query adds.
                Intent intent = new Intent(mContext, MonitorSearchActivity.class);
                intent.putExtra("beginTime", beginDateView.getDate());
                intent.putExtra("endTime", endDateView.getDate());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDateSet(DatePickerView view, String newDate, String oldDate) {
        // Nothing happens until both pickers hold a date.
        if (beginDateView.getDate() != null && endDateView.getDate() != null) {
            Date startDate = DateUtils.stringToDateByPattern(beginDateView.getDate(), "yyyy-MM-dd");
            Date endDate = DateUtils.stringToDateByPattern(endDateView.getDate(), "yyyy-MM-dd");
            // The comparison is strict, so equal begin and end dates are accepted. A begin date
            // after the end date is rejected, and the picker just changed is set back to its
            // previous date.
            if (startDate.getTime() > endDate.getTime()) {
                Toast.makeText(mContext, "开始日期必须早于结束日期，请重新选择日期", Toast.LENGTH_SHORT).show();
                view.setDate(DateUtils.stringToDateByPattern(oldDate, "yyyy-MM-dd"));
            } else {
                httpListViewData(1, true);
            }
        }
    }

    @Override
    public void onBeforeClick(DatePickerView view) {
        // Today is passed through dateToString8 and stringToDate8 before it becomes the maximum.
        // The minimum is 59 days earlier, giving a window of 60 dates counting today.
        Date maxDate = DateUtils.stringToDate8(DateUtils.dateToString8(new Date()));
        Date minDate = DateUtils.addDay(maxDate, -59);
        view.setMinDate(minDate.getTime());
        view.setMaxDate(maxDate.getTime());
    }

    @Override
    public void onChange(Map<String, String> resultMap) {
        httpListViewData(1, true);
    }

    @Override
    protected void httpListViewData(int refreshType, boolean isFirstPage) {
        if (isFirstPage) {
            showLoading();
        }
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("pageSize", String.valueOf(Constant.PULL_SIZE)); //一页10条数据
        // A refreshType of 1 always asks for page 1. Any other value asks for the page after the
        // last one rendered, which is held in page.
        if (refreshType == 1) {
            queryMap.put("pageNo", "1");
        } else {
            queryMap.put("pageNo", String.valueOf(page + 1));
        }
        // The suffixes make the range cover both selected days in full: from 00:00:00 on the first
        // day to 23:59:59 on the last.
        queryMap.put("beginTime", beginDateView.getDate() + " 00:00:00");
        queryMap.put("endTime", endDateView.getDate() + " 23:59:59");
        Map tabMap = tabSelectView.getSelectValue();
        // Blank or missing tab values are sent as empty strings, so channelNo and status are
        // always present in the query.
        if (tabMap.get("channelNo") != null && StringUtils.isNotBlank((String) tabMap.get("channelNo"))) {
            queryMap.put("channelNo", (String) tabMap.get("channelNo"));  // 渠道编号 10002飞牛 10021百度外卖 10020美团外卖 10027饿了么
        } else {
            queryMap.put("channelNo", "");
        }
        if (tabMap.get("status") != null && StringUtils.isNotBlank((String) tabMap.get("status"))) {
            queryMap.put("status", (String) tabMap.get("status"));
        } else {
            queryMap.put("status", "");
        }

        // Stored before sending so the asynchronous response knows whether to replace the list or
        // append to it.
        CURRENT_PULL_TYPE = refreshType;
        TaskHttpFacade.sendRequest(new MonitorGetOrderListHttpClient(this), queryMap);
    }


    @Override
    public void onSuccessRenderPageList(Object busResult) {
        try {
            //渲染订单数据
            OrderPageListModel result = (OrderPageListModel) busResult;
            List<OrderModel> currentList = null;
            if (result != null && result.getList() != null) {
                currentList = result.getList();
            }
            // Both pull directions are enabled after any response. An empty refresh then narrows
            // this to pull-from-start below.
            taskListView.setMode(PullToRefreshBase.Mode.BOTH);
            if (CURRENT_PULL_TYPE == 1) {
                if (currentList != null && currentList.size() > 0) {
                    // A refresh resets page to 1 and scrolls back to the top.
                    page = 1;
                    taskAdapter.renderList(currentList);
                    taskListView.onRefreshComplete();
                    taskListView.getRefreshableView().setSelection(0);

                    // A page shorter than PULL_SIZE is treated as the last one. For example, with
                    // a page size of 10, a refresh returning 7 orders marks loading complete,
                    // while 10 resets it so more can be fetched.
                    if (currentList.size() < Constant.PULL_SIZE) {
                        loadComplete();
                        FULL_LOAD_COMPLETE = true;
                    } else {
                        resetLoadComplete();
                        FULL_LOAD_COMPLETE = false;
                    }
                } else {
                    taskAdapter.renderBlank("未查询到符合条件的订单");
                    taskListView.onRefreshComplete();
                    taskListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else {
                if (currentList != null && currentList.size() > 0) {
                    // A further page advances page and appends its rows, while an empty further
                    // page ends loading.
                    page++;
                    taskAdapter.addList(currentList);
                    taskListView.onRefreshComplete();
                    if (currentList.size() < Constant.PULL_SIZE) {
                        loadComplete();
                        FULL_LOAD_COMPLETE = true;
                    }
                } else {
                    taskListView.onRefreshComplete();
                    loadComplete();
                    FULL_LOAD_COMPLETE = true;
                }
            }
        } catch (Exception e) {
            // Any failure while rendering, including a result of the wrong type in the cast, is
            // only logged.
            RTUtils.log(e);
        }
    }

    @Override
    public void lackRemarkClick(String remark) {
        // A blank remark opens nothing. The dialog is built on mActivity, because an AlertDialog
        // needs an Activity context.
        if (StringUtils.isNotBlank(remark)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
            dialog.setMessage(remark);
            dialog.create().show();
        }
    }

}
