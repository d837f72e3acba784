/*
 * Lists out-of-stock picking orders page by page in a pull-to-refresh list, and handles row
 * actions that the adapter reports back. httpListViewData builds a pageSize/pageNo query, stores
 * the pull type, and hands the query to the HTTP facade. onSuccessRenderPageList then replaces or
 * appends rows according to that stored type and updates the paging flags. Row callbacks open the
 * result-entry screen, show a remark dialog or place a call. A result code of 1 from the result
 * screen reloads the first page, and the refresh_monitor_lack_stock flag requests a reload on the
 * next onResume.
 */
package com.rt.picker.main.monitor.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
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
import com.rt.picker.http.task.MonitorOutOfStockTaskHttpClient;
import com.rt.picker.main.monitor.activity.MonitorLackStockResultActivity;
import com.rt.picker.main.monitor.adapter.MonitorLackStockAdapter;
import com.rt.picker.main.monitor.adapter.listener.MonitorLackStockListener;
import com.rt.picker.main.monitor.listener.MonitorListener;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.utils.RTUtils;
import com.rt.picker.utils.properties.Constant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 缺货任务页
 */
public class MonitorLackStockFragment extends RTPageBaseFragment implements
		MonitorLackStockListener {

	private MonitorListener monitorListener;// 主界面刷新监听

	private MonitorLackStockAdapter taskAdapter;

	@Override
	protected int exInitLayout() {
		return R.layout.fragment_monitor_lack_stock;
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
		taskListView.setOnRefreshListener(this);
		// Disabled until the first page arrives. After that, BOTH lets a pull-down reload the list
		// and a pull-up fetch the next page.
		taskListView.setMode(PullToRefreshBase.Mode.DISABLED);

		ListView taskActualListView = taskListView.getRefreshableView();
		taskAdapter = new MonitorLackStockAdapter(mContext);
		// Row taps come back to this fragment through its MonitorLackStockListener methods.
		taskAdapter.setAdapterListener(this);
		taskActualListView.setAdapter(taskAdapter);

		httpListViewData(1, true);
	}

	@Override
	protected void exInitAfter() {

	}

	@Override
	public void onResume() {
		super.onResume();

		if (taskListView != null)
			taskListView.onRefreshComplete();

		// 缺货任务页有刷新标记
		if (((RTApplication) x.app()).refresh_monitor_lack_stock)
			httpListViewData(1, true);
	}

	/**
	 * Only orders with status 2 can have a result entered, and any other status gets a short toast
	 * instead. The order id travels as the "id" extra, and the answer returns in onActivityResult
	 * under DEAL_LACK_STOCK.
	 */
	@Override
	public void handlerResultClick(PickerOrderModel pickerOrderModel) {
		// 只有状态为2的任务，才能填写缺货处理结果
		if (pickerOrderModel.getStatus() == 2) {
			Intent intent = new Intent(mActivity,
					MonitorLackStockResultActivity.class);
			intent.putExtra("id", pickerOrderModel.getId());
			startActivityForResult(intent, Constant.RequestCode.DEAL_LACK_STOCK);
		} else
			Toast.makeText(mContext,
					"\u5f85\u8be5\u4efb\u52a1\u4ea4\u4ed8\u67dc\u53f0\u540e\uff0c\u518d\u586b\u5199\u5904\u7406\u7ed3\u679c",
					Toast.LENGTH_SHORT).show();
	}

	@Override
	public void lackRemarkClick(String lackRemark) {
		// A blank or null remark opens no dialog, so tapping a row without a remark does nothing.
		if (StringUtils.isNotBlank(lackRemark)) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
			dialog.setMessage(lackRemark);
			dialog.create().show();
		}
	}

	@Override
	public void callTelephone(String phone) {
		Intent intent = new Intent();
		// ACTION_CALL dials the number at once instead of opening the dialer, and Android requires
		// the CALL_PHONE permission for it.
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phone));
		startActivity(intent);
	}

	@Override
	public void httpListViewData(int type, boolean firstLoad) {
		((RTApplication) x.app()).refresh_monitor_lack_stock = false;
		if (firstLoad)
			showLoading();

		Map<String, String> queryMap = new HashMap<String, String>();
		queryMap.put("pageSize", String.valueOf(Constant.PULL_SIZE));
		// Type 1 always asks for page one. Any other type asks for the page after the last one
		// loaded: with page at 2, the request carries pageNo 3.
		if (type == 1)
			queryMap.put("pageNo", "1");
		else
			queryMap.put("pageNo", String.valueOf(page + 1));

		// Stored because the response handler receives only the list and needs this to choose
		// between replacing and appending.
		CURRENT_PULL_TYPE = type;
		TaskHttpFacade.sendRequest(new MonitorOutOfStockTaskHttpClient(this),
				queryMap);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccessRenderPageList(Object result) {
		try {
			List<PickerOrderModel> pickerOrderList = (List<PickerOrderModel>) result;
			// Set to BOTH first. The empty first-page branch narrows it back to pull-from-start
			// because there is nothing to page.
			taskListView.setMode(PullToRefreshBase.Mode.BOTH);

			if (CURRENT_PULL_TYPE == 1) {
				if (pickerOrderList != null && pickerOrderList.size() > 0) {
					page = 1;
					taskAdapter.renderList(pickerOrderList);
					taskListView.onRefreshComplete();
					// A page shorter than PULL_SIZE means there are no more rows and ends paging.
					// A full page reopens loading because another page may exist.
					if (pickerOrderList.size() < Constant.PULL_SIZE) {
						loadComplete();
						FULL_LOAD_COMPLETE = true;
					} else {
						resetLoadComplete();
						FULL_LOAD_COMPLETE = false;
					}
				} else {
					taskAdapter.renderBlank("\u5f53\u524d\u65e0\u7f3a\u8d27\u7684\u4efb\u52a1\u8ba2\u5355");
					taskListView.onRefreshComplete();
					taskListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} else {
				if (pickerOrderList != null && pickerOrderList.size() > 0) {
					// page advances only when rows arrive. An empty load-more marks loading
					// complete instead, so no further page is requested.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Constant.RequestCode.DEAL_LACK_STOCK:
			// Result code 1 from the result screen reloads page one without the loading overlay,
			// so the handled order's new state shows.
			if (resultCode == 1)
				httpListViewData(1, false);
			break;

		default:
			break;
		}
	}
}
