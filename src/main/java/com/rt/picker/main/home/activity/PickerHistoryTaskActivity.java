/*
 * Lists history picking tasks for a chosen date range, loaded page by page. httpListViewData
 * builds the query from the page size, a page number and whole-day time bounds read from the two
 * DatePickerViews. It records the request type in CURRENT_PULL_TYPE so that
 * onSuccessRenderPageList knows whether to replace the list or append to it. While the inherited
 * page counter is 0, a non-empty result is also written to DBHistoryPickerOrder, and noNetwork
 * shows that cached list when no page has been loaded yet. Picking a date checks that the range is
 * in order and then reloads from page one.
 */
package com.rt.picker.main.home.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rt.lib.view.ptr.PullToRefreshBase;
import com.rt.lib.view.ptr.PullToRefreshListView;
import com.rt.picker.R;
import com.rt.picker.base.RTPageBaseActivity;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.task.PickingGetHistoryTaskListHttpClient;
import com.rt.picker.main.home.adapter.PickerHistoryTaskAdapter;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.model.page.PickerOrderPageListModel;
import com.rt.picker.storage.dao.DBHistoryPickerOrder;
import com.rt.picker.utils.DateUtils;
import com.rt.picker.utils.DialogUtils;
import com.rt.picker.utils.RTUtils;
import com.rt.picker.utils.properties.Constant;
import com.rt.picker.widget.view.DatePickerView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 历史任务
 */
public class PickerHistoryTaskActivity extends RTPageBaseActivity implements DatePickerView.DatePickerListener
{
    /**
     * Receives whole lists on refresh and appended lists on load-more.
     */
    private PickerHistoryTaskAdapter taskAdapter;//列表适配器
    private DatePickerView beginDateView;//开始时间
    private DatePickerView endDateView;//结束时间
    /**
     * Shows the total count reported by the server, or 0 when the offline cache is shown.
     */
    private TextView tipView;

    @Override
    protected int exInitLayout()
    {
        return R.layout.activity_picker_history_task;
    }

    @Override
    protected void exInitBundle()
    {

    }

    @Override
    protected void exInitAfter()
    {

    }

    @Override
    protected void exInitView()
    {
        super.exInitView();
        try
        {
            setTitle("历史任务");
            beginDateView = (DatePickerView) findViewById(R.id.beginDateView);
            endDateView = (DatePickerView) findViewById(R.id.endDateView);
            beginDateView.setListener(this);
            endDateView.setListener(this);
            beginDateView.setListener(this);//开始时间处理

            tipView = (TextView) findViewById(R.id.tipView);
            //初始化列表
            taskListView = (PullToRefreshListView) findViewById(R.id.taskListView);
            // The refresh listener is registered, but gestures stay disabled until the first
            // successful response switches the mode to BOTH.
            taskListView.setOnRefreshListener(this);//设置下拉刷新监听事件
            taskListView.setMode(PullToRefreshBase.Mode.DISABLED);

            ListView taskActualListView = taskListView.getRefreshableView();
            taskAdapter = new PickerHistoryTaskAdapter(mContext);
            taskActualListView.setAdapter(taskAdapter);
            httpListViewData(1, true);
        }
        catch (Exception e)
        {
            RTUtils.log(e);
        }
    }

    @Override
    public void onDateSet(DatePickerView view, String newDate, String oldDate){
        try
        {
            if (beginDateView.getDate() != null && endDateView.getDate() != null)
            {
                Date startDate = DateUtils.stringToDateByPattern(beginDateView.getDate(), "yyyy-MM-dd");
                Date endDate = DateUtils.stringToDateByPattern(endDateView.getDate(), "yyyy-MM-dd");
                if (startDate.getTime() > endDate.getTime())
                {
                    //结束时间早于开始时间
                    Toast.makeText(mContext, "开始日期必须早于结束日期，请重新选择日期", Toast.LENGTH_SHORT).show();
                    // The rejected change is undone on the picker that triggered it, by restoring
                    // its previous value, and no request is sent.
                    view.setDate(DateUtils.stringToDateByPattern(oldDate, "yyyy-MM-dd"));
                }
                else
                {
                    // A valid range always reloads from the first page.
                    httpListViewData(1, true);
                }
            }
        }catch (Exception e)
        {
            RTUtils.log(e);
        }
    }

    //日期选择控件点击事件
    @Override
    public void onBeforeClick(DatePickerView view)
    {
        // The upper limit is today with the time dropped, obtained by formatting the current date
        // and parsing it back. The lower limit is addDay(maxDate, -39), and both are applied to
        // the picker about to open.
        Date maxDate = DateUtils.stringToDate8(DateUtils.dateToString8(new Date()));
        Date minDate = DateUtils.addDay(maxDate, -39);
        view.setMinDate(minDate.getTime());
        view.setMaxDate(maxDate.getTime());
    }

    @Override
    protected void httpListViewData(int type, boolean firstLoad)
    {
        //加载数据
        try
        {
            // The loading dialog is shown only for first loads.
            if (firstLoad)
            {
                DialogUtils.getInstance().showLoading();
            }
            Map<String, Object> queryMap = new HashMap<String, Object>();
            queryMap.put("pageSize", String.valueOf(Constant.PULL_SIZE));
            //下拉
            if (type == 1)
            {
                // A refresh always asks for page 1; a load-more asks for the next unseen page. For
                // example, after two loaded pages, page is 2 and pageNo is "3".
                queryMap.put("pageNo", "1");
            }
            else
            {
                queryMap.put("pageNo", String.valueOf(page + 1));
            }
            // Time is appended so the range covers the whole of both selected days.
            queryMap.put("beginTime", beginDateView.getDate() + " 00:00:00");
            queryMap.put("endTime", endDateView.getDate() + " 23:59:59");
            // Stored before sending, so the response handler can tell a refresh from a load-more.
            CURRENT_PULL_TYPE = type;
            TaskHttpFacade.sendRequest(new PickingGetHistoryTaskListHttpClient(this), queryMap);
        }
        catch (Exception e)
        {
            RTUtils.log(e);
        }
    }

    @Override
    public void onSuccessRenderPageList(Object result)
    {
        try
        {
            PickerOrderPageListModel pageListModel = (PickerOrderPageListModel) result;
            List<PickerOrderModel> pickerOrderList = null;
            if (pageListModel != null && pageListModel.getList() != null)
            {
                pickerOrderList = pageListModel.getList();
                // Only results that arrive while page is still 0 are cached, which means before
                // any page has loaded or after noNetwork resets it. Later refreshes do not update
                // the cache.
                if (page == 0 && pickerOrderList.size() > 0)
                {
                    DBHistoryPickerOrder.getInstance().insert(pickerOrderList);
                }
            }
            if (pageListModel != null)
            {
                tipView.setText("符合当前条件的历史任务数量：" + pageListModel.getTotal());
            }
            // Any successful response enables both pull directions; an empty refresh then narrows
            // this to pull-from-start only.
            taskListView.setMode(PullToRefreshBase.Mode.BOTH);
            if (CURRENT_PULL_TYPE == 1)
            {
                //下拉
                if (pickerOrderList != null && pickerOrderList.size() > 0)
                {
                    // A refresh replaces the whole list and resets the page counter to 1.
                    page = 1;
                    taskAdapter.renderList(pickerOrderList);
                    taskListView.onRefreshComplete();
                    taskListView.getRefreshableView().setSelection(0);

                    // A page shorter than Constant.PULL_SIZE means there is nothing more to load,
                    // so load-more is marked complete. A full page leaves it open.
                    if (pickerOrderList.size() < Constant.PULL_SIZE)
                    {
                        loadComplete();
                        FULL_LOAD_COMPLETE = true;
                    }
                    else
                    {
                        resetLoadComplete();
                        FULL_LOAD_COMPLETE = false;
                    }
                }
                else
                {
                    taskAdapter.renderBlank("无历史任务记录");
                    taskListView.onRefreshComplete();
                    taskListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
            else
            {
                //上拉
                if (pickerOrderList != null && pickerOrderList.size() > 0)
                {
                    // page counts only pages that returned rows; an empty load-more leaves page
                    // unchanged and just marks loading complete.
                    page++;
                    taskAdapter.addList(pickerOrderList);
                    taskListView.onRefreshComplete();
                    if (pickerOrderList.size() < Constant.PULL_SIZE)
                    {
                        loadComplete();
                        FULL_LOAD_COMPLETE = true;
                    }
                }
                else
                {
                    //下拉刷新完成
                    taskListView.onRefreshComplete();
                    //完成加载
                    loadComplete();
                    FULL_LOAD_COMPLETE = true;
                }
            }
        }
        catch (Exception e)
        {
            RTUtils.log(e);
        }
    }

    @Override
    public void noNetwork(String message)
    {
        try
        {
            // Hides the loading dialog and keeps the list layout visible, so an offline failure
            // shows only a toast, not the network layout.
            DialogUtils.getInstance().hideLoading();
            pageLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            // The cache is used only when nothing has been loaded online; otherwise the current
            // list is kept and only the toast appears.
            if (page == 0)
            {
                // The cached rows are shown as stored, without any filter by the selected dates.
                List<PickerOrderModel> pickerOrderList = DBHistoryPickerOrder.getInstance().list();
                tipView.setText("符合当前条件的历史任务数量：" + 0);
                taskListView.setMode(PullToRefreshBase.Mode.DISABLED);
                if (pickerOrderList != null && pickerOrderList.size() > 0)
                {
                    page = 1;
                    taskAdapter.renderList(pickerOrderList);
                    taskListView.onRefreshComplete();
                    loadComplete();
                    FULL_LOAD_COMPLETE = true;
                }
                else
                {
                    taskAdapter.renderBlank("无历史任务记录");
                    taskListView.onRefreshComplete();
                    taskListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // Reset after the offline copy, so the next successful first page is cached again.
                // Pages already loaded online are kept for the next load-more.
                page = 0;
            }
        }
        catch (Exception e)
        {
            RTUtils.log(e);
        }
    }
}
