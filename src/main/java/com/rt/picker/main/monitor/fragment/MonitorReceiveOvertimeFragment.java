/*
 * Lists picking tasks whose claim time has run out, using the same paged load-and-render flow as
 * the other monitor pages. httpListViewData sends a pageSize/pageNo query and stores the pull
 * type, and onSuccessRenderPageList replaces or appends rows according to that type. While the
 * fragment is resumed, a Timer posts a message every 60 seconds to a Handler. The Handler only
 * calls notifyDataSetChanged, so rows redraw without a new request. The timer starts in onResume
 * and is cancelled in onPause, and the refresh_monitor_receive_overtime flag triggers a reload on
 * resume.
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
import com.rt.picker.http.task.MonitorNoClaimPickTaskHttpClient;
import com.rt.picker.main.monitor.adapter.MonitorReceiveOvertimeTaskAdapter;
import com.rt.picker.main.monitor.listener.MonitorListener;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.utils.RTUtils;
import com.rt.picker.utils.properties.Constant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 待认领的拣货任务(认领超时的)页
 */
public class MonitorReceiveOvertimeFragment extends RTPageBaseFragment {

	/**
	 * Message code, value 1, that the timer task sends and the handler checks before redrawing.
	 */
	private static int REFRESH_TIME = 1;// 认领超时任务，每60秒，重新刷新时间

	private MonitorListener monitorListener;// 主界面刷新监听

	private MonitorReceiveOvertimeTaskAdapter taskAdapter;

	/**
	 * Both are set to null in stopTimer, because a cancelled Timer or TimerTask cannot be
	 * scheduled again.
	 */
	private Timer timer;
	private TimerTask timerTask;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment, not on the Timer thread that sends the messages.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH_TIME
					&& taskAdapter != null) {
				// Redraws the rows from the data the adapter already holds, without sending any
				// request.
				taskAdapter.notifyDataSetChanged();
			}
		};
	};

	/**
	 * 注册主界面刷新监听
	 * 
	 * @param monitorListener
	 */
	public void setMonitorListener(MonitorListener monitorListener) {
		this.monitorListener = monitorListener;
	}

	@Override
	protected int exInitLayout() {
		return R.layout.fragment_monitor_receive_overtime;
	}

	@Override
	protected void exInitBundle() {

	}

	@Override
	protected void exInitView(View rootView) {
		super.exInitView(rootView);
		taskListView = (PullToRefreshListView) rootView
				.findViewById(R.id.taskListView);
		taskListView.setOnRefreshListener(this);
		// Unlike the other monitor pages, pull-from-start is on from the beginning, so a reload
		// can be pulled before the first response arrives.
		taskListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		ListView taskActualListView = taskListView.getRefreshableView();
		taskAdapter = new MonitorReceiveOvertimeTaskAdapter(mContext);
		taskActualListView.setAdapter(taskAdapter);

		httpListViewData(1, true);
	}

	@Override
	protected void exInitAfter() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with stopTimer in onPause, so the periodic redraw runs only while the page is
		// resumed.
		startTimer();

		if (taskListView != null)
			taskListView.onRefreshComplete();

		// 待认领任务页有刷新标记
		if (((RTApplication) x.app()).refresh_monitor_receive_overtime)
			httpListViewData(1, true);
	}

	@Override
	public void onPause() {
		super.onPause();
		stopTimer();
	}

	@Override
	public void httpListViewData(int type, boolean firstLoad) {
		((RTApplication) x.app()).refresh_monitor_receive_overtime = false;
		if (firstLoad)
			showLoading();

		Map<String, String> queryMap = new HashMap<String, String>();
		queryMap.put("pageSize", String.valueOf(Constant.PULL_SIZE));
		// Type 1 asks for page one. Otherwise the request asks for page + 1: with page at 1,
		// pageNo is 2.
		if (type == 1)
			queryMap.put("pageNo", "1");
		else
			queryMap.put("pageNo", String.valueOf(page + 1));

		CURRENT_PULL_TYPE = type;
		TaskHttpFacade.sendRequest(new MonitorNoClaimPickTaskHttpClient(this),
				queryMap);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccessRenderPageList(Object result) {
		try {
			List<PickerOrderModel> pickerOrderList = (List<PickerOrderModel>) result;
			taskListView.setMode(PullToRefreshBase.Mode.BOTH);

			// The pull type stored at request time decides between replacing the list and
			// appending to it.
			if (CURRENT_PULL_TYPE == 1) {
				if (pickerOrderList != null && pickerOrderList.size() > 0) {
					page = 1;
					taskAdapter.renderList(pickerOrderList);
					taskListView.onRefreshComplete();
					// A page shorter than PULL_SIZE ends paging, and a full page keeps loading
					// more open.
					if (pickerOrderList.size() < Constant.PULL_SIZE) {
						loadComplete();
						FULL_LOAD_COMPLETE = true;
					} else {
						resetLoadComplete();
						FULL_LOAD_COMPLETE = false;
					}
				} else {
					taskAdapter.renderBlank("\u5f53\u524d\u65e0\u8ba4\u9886\u8d85\u65f6\u7684\u4efb\u52a1");
					taskListView.onRefreshComplete();
					taskListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} else {
				if (pickerOrderList != null && pickerOrderList.size() > 0) {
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
			
			// 回调主界面刷新提示
			if (monitorListener != null && CURRENT_PULL_TYPE == 1)
				monitorListener.refreshTips();
		} catch (Exception e) {
			RTUtils.log(e);
		}
	}

	/**
	 * Creates the timer and the task only when they are null. After stopTimer both are null, so
	 * each resume builds fresh ones. The first tick fires immediately and then every 60000 ms.
	 */
	private void startTimer() {
		if (timer == null)
			timer = new Timer();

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

		if (timer != null && timerTask != null)
			timer.schedule(timerTask, 0, 60 * 1000);// 立即执行，之后每60秒重复执行
	}

	/**
	 * Cancels the timer first so no further run is queued, then cancels the task. Setting both to
	 * null lets the next startTimer create replacements.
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
