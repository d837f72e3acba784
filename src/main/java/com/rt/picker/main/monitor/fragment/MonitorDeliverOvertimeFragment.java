/*
 * Shows the delivery-overtime task list, fetched page by page from the server, and redraws it
 * every 60 seconds while the fragment is visible. onResume starts a Timer whose task posts a
 * message to handler, which calls notifyDataSetChanged on the thread that created the handler;
 * onPause cancels the Timer. A shared application flag, cleared on every request, lets other
 * screens ask for a reload on the next resume. Each page-1 result also calls monitorListener to
 * refresh tips.
 */
package com.rt.picker.main.monitor.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.rt.lib.core.xutils.x;
import com.rt.lib.view.ptr.PullToRefreshBase;
import com.rt.lib.view.ptr.PullToRefreshListView;
import com.rt.picker.R;
import com.rt.picker.base.RTApplication;
import com.rt.picker.base.RTPageBaseFragment;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.task.MonitorNoDeliverPickTaskHttpClient;
import com.rt.picker.main.monitor.adapter.MonitorDeliverOvertimeTaskAdapter;
import com.rt.picker.main.monitor.listener.MonitorListener;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.utils.RTUtils;
import com.rt.picker.utils.properties.Constant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MonitorDeliverOvertimeFragment extends RTPageBaseFragment {
    /**
     * The message code the timer sends and the handler checks.
     */
    private static int REFRESH_TIME = 1;
    private MonitorDeliverOvertimeTaskAdapter taskAdapter;

    private Timer timer;
    private TimerTask timerTask;

    private MonitorListener monitorListener;

    public void setMonitorListener(MonitorListener monitorListener) {
        this.monitorListener = monitorListener;
    }

    /**
     * A Handler built without a Looper argument binds to the creating thread's Looper. Adapter
     * updates triggered by the timer therefore run there, not on the Timer thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == REFRESH_TIME) {
                if (taskAdapter != null)
                    taskAdapter.notifyDataSetChanged(); //数据刷新
            }
        }
    };

    @Override
    protected int exInitLayout() {
        return R.layout.fragment_monitor_deliver_overtime;
    }

    @Override
    protected void exInitBundle() {

    }

    @Override
    protected void exInitView(View view) {
        super.exInitView(view);
        taskListView = (PullToRefreshListView) view.findViewById(R.id.taskListView);
        taskListView.setOnRefreshListener(this);
        // Pulling stays disabled until the first response sets a mode.
        taskListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView taskActualListView = taskListView.getRefreshableView();
        taskAdapter = new MonitorDeliverOvertimeTaskAdapter(mContext);
        taskActualListView.setAdapter(taskAdapter);
        httpListViewData(1, true); //第一次加载
    }

    @Override
    protected void exInitAfter() {

    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer(); //启动定时器
        // Ends any pull-to-refresh state still shown when the fragment comes back.
        if (taskListView != null)
            taskListView.onRefreshComplete();
        // Reloads page 1 only if the application flag was set after the last request, since
        // httpListViewData clears it.
        if (((RTApplication) x.app()).refresh_monitor_deliver_overtime) {
            httpListViewData(1, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer(); //取消定时器
    }

    /**
     * Clears the reload flag first, then asks for page 1 or for the page after page.
     * CURRENT_PULL_TYPE is stored before sending so the response knows whether to replace or
     * append.
     */
    @Override
    public void httpListViewData(int refreshType, boolean isFirstPage) {
        ((RTApplication) x.app()).refresh_monitor_deliver_overtime = false;
        if (isFirstPage) {
            showLoading();
        }
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("pageSize", String.valueOf(Constant.PULL_SIZE)); //一页10条数据
        if (refreshType == 1) {
            queryMap.put("pageNo", "1");
        } else {
            queryMap.put("pageNo", String.valueOf(page + 1));
        }
        CURRENT_PULL_TYPE = refreshType;
        TaskHttpFacade.sendRequest(new MonitorNoDeliverPickTaskHttpClient(this), queryMap);
    }


    @Override
    public void onSuccessRenderPageList(Object busResult) {
        // The result is cast to a list without a check. A wrong type ends in the catch below and
        // is only logged.
        try {
            //渲染订单数据
            List<PickerOrderModel> currentList = (List<PickerOrderModel>) busResult;

            taskListView.setMode(PullToRefreshBase.Mode.BOTH);
            if (CURRENT_PULL_TYPE == 1) {
                if (currentList != null && currentList.size() > 0) {
                    page = 1;
                    taskAdapter.renderList(currentList);
                    taskListView.onRefreshComplete();
                    // Fewer than PULL_SIZE rows marks the end. For example, 4 rows on a page size
                    // of 10 stops further loading.
                    if (currentList.size() < Constant.PULL_SIZE) {
                        loadComplete();
                        FULL_LOAD_COMPLETE = true;
                    } else {
                        resetLoadComplete();
                        FULL_LOAD_COMPLETE = false;
                    }
                } else {
                    // An empty first page shows a blank message and leaves only pull-from-start
                    // enabled.
                    taskAdapter.renderBlank("当前无交付超时的任务");
                    taskListView.onRefreshComplete();
                    taskListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else {
                if (currentList != null && currentList.size() > 0) {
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
            // Tips are refreshed only after page-1 loads, not after further pages are appended.
            if (monitorListener != null && CURRENT_PULL_TYPE == 1)
                monitorListener.refreshTips();
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }


    /**
     * Creates the Timer and TimerTask when they are absent. It then schedules the task to run at
     * once and every 60,000 ms after that.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                public void run() {
                    if (handler != null) {
                        Message message = new Message();
                        message.what = REFRESH_TIME;
                        handler.sendMessage(message);
                    }
                }
            };
        }
        if (timer != null && timerTask != null)
            timer.schedule(timerTask, 0, 60000);  //60秒定时刷新
    }

    /**
     * Cancels both objects and drops them. Nulling them makes the next startTimer build new ones,
     * because java.util.Timer cannot use a cancelled timer or schedule a cancelled task.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

}
