/*
 * Shows the list of picking tasks that can still be claimed, loads it page by page from the
 * server, and lets the user claim one. exInitView wires the pull-to-refresh list and adapter and
 * requests page 1. httpListViewData records the pull type in CURRENT_PULL_TYPE, and
 * onSuccessRenderPageList reads it to decide whether to replace or append rows and how to update
 * page and FULL_LOAD_COMPLETE. A Timer running between onResume and onPause posts messages to the
 * handler so the adapter redraws its rows. Application-wide flags let other screens ask for a
 * reload, and tell the my-task list to reload after a claim.
 */
package com.rt.picker.main.home.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.rt.lib.core.xutils.x;
import com.rt.lib.view.ptr.PullToRefreshBase;
import com.rt.lib.view.ptr.PullToRefreshListView;
import com.rt.picker.R;
import com.rt.picker.base.RTApplication;
import com.rt.picker.base.RTPageBaseFragment;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.task.PickerClaimTaskHttpClient;
import com.rt.picker.http.task.PickerGetReceiveTaskListHttpClient;
import com.rt.picker.main.home.adapter.PickerReceiveTaskAdapter;
import com.rt.picker.main.home.adapter.listener.PickerReceiveTaskListener;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.model.page.PickerOrderPageListModel;
import com.rt.picker.utils.RTUtils;
import com.rt.picker.utils.properties.Constant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 「接单」任务
 */
public class PickerReceiveTaskFragment extends RTPageBaseFragment implements PickerReceiveTaskListener {
    /**
     * Created in exInitView, so it is null before the view exists; the handler checks for that
     * before redrawing.
     */
    private PickerReceiveTaskAdapter taskAdapter;

    //======================================================定时器刷新列表显示========================
    private static int REFRESH_TIME = 1;
    /**
     * Recreated by startTimer after stopTimer nulls it, because a cancelled Timer or TimerTask
     * cannot be scheduled again.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Receives the timer's messages and redraws on the handler's thread instead of the timer
     * thread; only messages whose what equals REFRESH_TIME are handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_TIME) {
                if (taskAdapter != null) {
                    // Redraws the rows from the adapter's current data without sending any
                    // request.
                    taskAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    //======================================================定时器刷新列表显示========================END

    @Override
    protected int exInitLayout() {
        return R.layout.fragment_picker_receive;
    }

    @Override
    protected void exInitBundle() {

    }

    @Override
    protected void exInitView(View view) {
        super.exInitView(view);

        taskListView = (PullToRefreshListView) view.findViewById(R.id.taskListView);
        taskListView.setOnRefreshListener(this);
        // Pulling stays disabled until the first page arrives; onSuccessRenderPageList then
        // switches the mode to BOTH or PULL_FROM_START.
        taskListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView taskActualListView = taskListView.getRefreshableView();
        taskAdapter = new PickerReceiveTaskAdapter(mContext);
        taskAdapter.setAdapterListener(this);
        taskActualListView.setAdapter(taskAdapter);

        // Pull type 1 with firstLoading requests page 1 and shows the loading indicator.
        httpListViewData(1, true);
    }

    @Override
    protected void exInitAfter() {

    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
        if (taskListView != null) {
            // Clears any pull-refresh indicator that is still shown when the screen comes back.
            taskListView.onRefreshComplete();
        }
        // Another screen sets this flag to ask for a reload; httpListViewData clears it again.
        if (((RTApplication) x.app()).refresh_picker_receive_task_list) {
            httpListViewData(1, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the periodic redraws while the screen is paused and discards the timer so the next
        // onResume builds a fresh one.
        stopTimer();
    }

    @Override
    public void onReceiveTask(int taskId) {
        try {
            Integer userStatus = ((RTApplication) x.app()).getUserModel().getUserStatus();
            // Only status 1 allows a claim; null or any other value shows the off-duty toast. The
            // null check comes first, so unboxing for the comparison cannot fail.
            if (userStatus == null || userStatus != 1) {
                Toast.makeText(mContext, "目前为下班状态，不能认领哦~", Toast.LENGTH_SHORT).show();
                return;
            }

            httpReceiveTask(taskId);
        } catch (Exception e) {
            // Failures such as a null user model are logged and the claim is dropped.
            RTUtils.log(e);
        }
    }

    //=====================================================================================================HTTP
    @Override
    protected void httpListViewData(int pullType, boolean firstLoading) {
        ((RTApplication) x.app()).refresh_picker_receive_task_list = false;
        // firstLoading only controls the loading indicator, not which page is asked for.
        if (firstLoading) {
            showLoading();
        }
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("pageSize", String.valueOf(Constant.PULL_SIZE));
        // Pull type 1 always asks for page 1; any other type asks for the next page, e.g. with
        // page 2 loaded it sends pageNo 3.
        if (pullType == 1) {
            queryMap.put("pageNo", "1");
        } else {
            queryMap.put("pageNo", String.valueOf(page + 1));
        }
        // Kept so the response handler knows whether to replace or append the rows.
        CURRENT_PULL_TYPE = pullType;
        TaskHttpFacade.sendRequest(new PickerGetReceiveTaskListHttpClient(this), queryMap);
    }

    private void httpReceiveTask(int taskId) {
        Map<String, String> queryMap = new HashMap<>();
        // A single task id is sent as the pickingIds value.
        queryMap.put("pickingIds", String.valueOf(taskId));
        TaskHttpFacade.sendRequest(new PickerClaimTaskHttpClient(new HttpListener() {
            @Override
            public void onSuccess(Object data) {
                try {
                    Toast.makeText(mContext, "认领任务成功", Toast.LENGTH_SHORT).show();
                    // Reloads page 1 so the claimed task leaves this list, then flags the my-task
                    // list for a reload.
                    httpListViewData(1, true);
                    ((RTApplication) x.app()).refresh_picker_my_task_list = true;
                } catch (Exception e) {
                    RTUtils.log(e);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                try {
                    // Codes 33 and 34 get their own messages and other codes show the server's
                    // message; each branch reloads page 1.
                    if (errorCode == 33) {
                        Toast.makeText(mContext, "订单已取消，请重新认领其他任务", Toast.LENGTH_SHORT).show();
                        httpListViewData(1, true);
                    } else if (errorCode == 34) {
                        Toast.makeText(mContext, "该任务已被认领，请重新认领其他任务", Toast.LENGTH_SHORT).show();
                        httpListViewData(1, true);
                    } else {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        httpListViewData(1, true);
                    }
                } catch (Exception e) {
                    RTUtils.log(e);
                }
            }

            @Override
            public void noNetwork(String message) {
                // With no network it only shows the message and does not reload.
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }), queryMap);
    }

    @Override
    public void onSuccessRenderPageList(Object data) {
        try {
            // Null data or a null list leaves pickerOrderList null, which the branches below treat
            // as empty.
            PickerOrderPageListModel pageListModel = (PickerOrderPageListModel) data;
            List<PickerOrderModel> pickerOrderList = null;
            if (pageListModel != null && pageListModel.getList() != null) {
                pickerOrderList = pageListModel.getList();
            }
            // Enables pulling in both directions once a response arrives; the empty first-page
            // case narrows this again.
            taskListView.setMode(PullToRefreshBase.Mode.BOTH);

            if (CURRENT_PULL_TYPE == 1) {

                // A non-empty first page replaces the rows, resets page to 1 and starts the
                // new-task ring; an empty one shows the blank message and stops the ring.
                if (pickerOrderList != null && pickerOrderList.size() > 0) {
                    page = 1;
                    taskAdapter.renderList(pickerOrderList);
                    taskListView.onRefreshComplete();
                    // A page shorter than PULL_SIZE means no more pages: if PULL_SIZE is 20 and 12
                    // rows arrive, loading more is turned off.
                    if (pickerOrderList.size() < Constant.PULL_SIZE) {
                        loadComplete();
                        FULL_LOAD_COMPLETE = true;
                    } else {
                        resetLoadComplete();
                        FULL_LOAD_COMPLETE = false;
                    }

                    ((RTApplication) x.app()).startRing = true;
                    ((RTApplication) x.app()).startPlayNewTaskRing(mActivity, mContext);

                } else {
                    taskAdapter.renderBlank("当前无可认领的任务");
                    taskListView.onRefreshComplete();
                    // With nothing to show, only pull-down refresh is offered.
                    taskListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                    ((RTApplication) x.app()).stopPlayNewTaskRing();

                }
            } else {

                if (pickerOrderList != null && pickerOrderList.size() > 0) {
                    // page advances only when rows arrived; an empty next page marks the list
                    // fully loaded without changing page.
                    page++;
                    taskAdapter.addList(pickerOrderList);
                    taskListView.onRefreshComplete();
                    if (pickerOrderList.size() < Constant.PULL_SIZE) {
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
            RTUtils.log(e);
        }
    }


    /***
     * 启动定时器
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (handler != null) {
                        Message message = new Message();
                        message.what = REFRESH_TIME;
                        handler.sendMessage(message);
                    }
                }
            };
        }

        // Delay 0 gives an immediate first redraw, then one each REFRESH_CYCLE milliseconds. This
        // depends on onPause's stopTimer running between calls, since scheduling an already
        // scheduled TimerTask throws IllegalStateException.
        if (timer != null && timerTask != null) {
            timer.schedule(timerTask, 0L, Constant.REFRESH_CYCLE);
        }
    }

    /**
     * 停止定时器
     */
    private void stopTimer() {
        if (timer != null) {
            // A cancelled Timer cannot be reused, so the reference is dropped.
            timer.cancel();
            timer = null;
        }


        if (timerTask != null) {
            // Cancelled tasks cannot be rescheduled, so a new one is built on the next start.
            timerTask.cancel();
            timerTask = null;
        }
    }

}
