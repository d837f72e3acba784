/*
 * Shows the staff currently on duty in a pull-to-refresh list. Pulling is disabled when the view
 * is built, and the view then sends one unpaged request. onSuccessRenderPageList receives the
 * result, fills the adapter or shows a blank message, turns on pull-from-start so later pulls
 * reload the list, and asks the registered MonitorListener to refresh its tips. Other screens can
 * set the application flag refresh_monitor_duty_person to request a reload on the next onResume,
 * and each request clears it.
 */
package com.rt.picker.main.monitor.fragment;

import android.view.View;
import android.widget.ListView;

import com.rt.lib.core.xutils.x;
import com.rt.lib.view.ptr.PullToRefreshBase;
import com.rt.lib.view.ptr.PullToRefreshListView;
import com.rt.picker.R;
import com.rt.picker.base.RTApplication;
import com.rt.picker.base.RTPageBaseFragment;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.task.MonitorStaffInfoTaskHttpClient;
import com.rt.picker.main.monitor.adapter.MonitorDutyPersonTaskAdapter;
import com.rt.picker.main.monitor.listener.MonitorListener;
import com.rt.picker.model.DutyCourseModel;
import com.rt.picker.utils.RTUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 值班人员页
 */
public class MonitorDutyPersonFragment extends RTPageBaseFragment {

	private MonitorListener monitorListener;// 主界面刷新监听

	private MonitorDutyPersonTaskAdapter taskAdapter;

	@Override
	protected int exInitLayout() {
		return R.layout.fragment_monitor_duty_person;
	}

	@Override
	protected void exInitBundle() {

	}

	/**
	 * 注册主界面刷新监听
	 * 
	 * @param monitorListener
	 */
	public void setMonitorListener(MonitorListener monitorListener) {
		this.monitorListener = monitorListener;
	}

	@Override
	protected void exInitView(View rootView) {
		super.exInitView(rootView);
		taskListView = (PullToRefreshListView) rootView
				.findViewById(R.id.taskListView);
		// Pulling stays off until the first response arrives, so no pull gesture can start a
		// reload before the adapter has data.
		taskListView.setMode(PullToRefreshBase.Mode.DISABLED);

		ListView taskActualListView = taskListView.getRefreshableView();
		taskAdapter = new MonitorDutyPersonTaskAdapter(mContext);
		taskActualListView.setAdapter(taskAdapter);
		taskListView.setOnRefreshListener(this);

		httpListViewData(1, true);
	}

	@Override
	protected void exInitAfter() {

	}

	@Override
	public void onResume() {
		super.onResume();

		// Guarded because the list is only assigned in exInitView. This ends any refresh indicator
		// still showing from before the page was left.
		if (taskListView != null)
			taskListView.onRefreshComplete();

		// 值班人员页有刷新标记
		if (((RTApplication) x.app()).refresh_monitor_duty_person)
			httpListViewData(1, true);
	}

	/**
	 * Ignores type, so the initial load and a pull both send the same empty query. The flag is
	 * cleared first, so this call consumes any pending reload request.
	 */
	@Override
	public void httpListViewData(int type, boolean firstLoad) {
		((RTApplication) x.app()).refresh_monitor_duty_person = false;
		if (firstLoad)
			showLoading();

		Map<String, Object> queryMap = new HashMap<String, Object>();
		TaskHttpFacade.sendRequest(new MonitorStaffInfoTaskHttpClient(this),
				queryMap);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccessRenderPageList(Object result) {
		try {
			List<DutyCourseModel> dutyCourseModelList = (List<DutyCourseModel>) result;

			// A null or empty result falls back to a blank row with a fixed message instead of an
			// empty list.
			if (dutyCourseModelList != null && dutyCourseModelList.size() > 0)
				taskAdapter.renderList(dutyCourseModelList);
			else
				taskAdapter.renderBlank("\u5f53\u524d\u65e0\u503c\u73ed\u4eba\u5458");

			// Pull-from-start is enabled only after a response, and a pull always reloads the
			// whole list because this page has no paging.
			taskListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			taskListView.onRefreshComplete();

			// 回调主界面刷新提示
			if (monitorListener != null)
				monitorListener.refreshTips();
		} catch (Exception e) {
			RTUtils.log(e);
		}
	}

}
