/*
 * Lists the current store's accounts page by page in a pull-to-refresh list and routes each row's
 * edit and delete actions. The first page loads when the view is built. Pull-down reloads page 1
 * and pull-up asks for the next page, both through httpListViewData. That method records the pull
 * type, which onSuccessRenderPageList later reads to replace or append rows. Adding opens the form
 * for a result and reloads page 1 on success; deleting asks for confirmation, then reloads page 1.
 */
package com.rt.picker.main.setting.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rt.lib.core.xutils.x;
import com.rt.lib.view.ptr.PullToRefreshBase;
import com.rt.lib.view.ptr.PullToRefreshListView;
import com.rt.picker.R;
import com.rt.picker.base.RTApplication;
import com.rt.picker.base.RTPageBaseActivity;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.task.SettingDeleteStoreUserHttpClient;
import com.rt.picker.http.task.SettingQueryStoreUserHttpClient;
import com.rt.picker.model.UserInfoModel;
import com.rt.picker.utils.DateUtils;
import com.rt.picker.utils.DialogUtils;
import com.rt.picker.utils.properties.Constant;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: AccountManagerActivity
 * @Description: 账户管理界面
 */
public class AccountManagerActivity extends RTPageBaseActivity implements
		PullToRefreshBase.OnRefreshListener2 {
	/**
	 * Reads listData on every call, so it must be notified after each replace or append.
	 */
	private BaseAdapter baseAdapter;
	private List<UserInfoModel> listData = new ArrayList<UserInfoModel>();
	/**
	 * Used both as the requested pageSize and as the threshold in onSuccessRenderPageList. A page
	 * with fewer rows than this counts as the last one, so the two uses must stay equal.
	 */
	private int PULL_SIZE = 20;

	@Override
	protected int exInitLayout() {
		return R.layout.activity_account_manager;
	}

	@Override
	protected void exInitBundle() {

	}

	@Override
	protected void exInitAfter() {

	}

	@Override
	protected void exInitView() {
		super.exInitView();

		setTitle("账号管理", "重置", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						AccountResetActivity.class);
				startActivity(intent);
			}
		});

		pageLayout = (ViewGroup) findViewById(R.id.accountTable);
		networkLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				httpListViewData(1, true);
			}
		});

		Button addAccountBtn = (Button) findViewById(R.id.addAccount);
		addAccountBtn.setOnClickListener(clickListener);

		taskListView = (PullToRefreshListView) findViewById(R.id.accountTable);
		taskListView.setOnRefreshListener(this);
		// Pulling stays off until the first page arrives; onSuccessRenderPageList then enables
		// pull-down only or both directions.
		taskListView.setMode(PullToRefreshBase.Mode.DISABLED);

		baseAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return listData.size();
			}

			@Override
			public UserInfoModel getItem(int position) {
				return listData.get(position);
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				UserInfoModel userModel = listData.get(position);

				// A new row view is inflated on every call; convertView is never reused.
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.item_account, null);
				// The row, edit and delete views all carry the account id as their tag, which
				// clickListener reads back with toString.
				view.setTag(userModel.getId());
				TextView name = (TextView) view.findViewById(R.id.name);
				// Names longer than five characters are cut, e.g. "Alexander" becomes "Alexa...";
				// a name of exactly five characters shows in full.
				if (userModel.geteName().length() > 5) {
					name.setText(userModel.geteName().substring(0, 5) + "...");
				} else {
					name.setText(userModel.geteName());
				}
				TextView telephone = (TextView) view
						.findViewById(R.id.telephone);
				telephone.setText(userModel.geteMobile());

				TextView editTV = (TextView) view.findViewById(R.id.editBtn);
				editTV.setTag(userModel.getId());
				editTV.setOnClickListener(clickListener);

				TextView deleteTV = (TextView) view.findViewById(R.id.deleteBtn);
				deleteTV.setTag(userModel.getId());
				deleteTV.setOnClickListener(clickListener);
				return view;
			}
		};
		ListView taskActualListView = taskListView.getRefreshableView();
		taskActualListView.setAdapter(baseAdapter);

		httpListViewData(1, true);
	}

	/**
	 * Pull gestures load without the loading dialog, unlike the initial load and the reloads after
	 * a change.
	 */
	private void getAccountData(int type) {
		// 获取账户列表
		httpListViewData(type, false);
	}

	/**
	 * Assigned as a field initializer, so it already exists when exInitView attaches it to the add
	 * button.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.addAccount:
				Intent intent = new Intent(mActivity,
						AccountAddAndEditActivity.class);
				intent.putExtra("isAdd", true);
				// Add is started for a result so onActivityResult can reload; the edit case below
				// uses plain startActivity.
				startActivityForResult(intent, Constant.RequestCode.ACCOUNT_ADD);
				break;
			case R.id.editBtn:
				intent = new Intent(mActivity, AccountAddAndEditActivity.class);
				intent.putExtra("isAdd", false);
				intent.putExtra("id", v.getTag().toString());
				startActivity(intent);
				break;
			case R.id.deleteBtn:
				// 删除账户
				deleteAccount(v.getTag().toString());
				break;
			}

		}
	};

	private void deleteAccount(final String id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage("确定删除该账户？");
		// Not cancelable, so the dialog closes only through its two buttons, and only the delete
		// button sends the request.
		builder.setCancelable(false);
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Map<String, Object> queryMap = new HashMap<String, Object>();
				queryMap.put("id", id);
				TaskHttpFacade.sendRequest(new SettingDeleteStoreUserHttpClient(
						new HttpListener() {
							@Override
							public void onSuccess(Object object) {
								Toast.makeText(mContext, "删除成功",
										Toast.LENGTH_SHORT).show();
								// After a successful delete the list restarts from page 1 with the
								// loading dialog.
								httpListViewData(1, true);
							}

							@Override
							public void onFail(int resultCode, String tips) {
								Toast.makeText(mContext, tips,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void noNetwork(String tips) {
								Toast.makeText(mContext, tips,
										Toast.LENGTH_SHORT).show();
							}

						}), queryMap);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Only pull-down stamps the last-updated label with the current time.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				"最近更新 " + DateUtils.getTime(new Date()));
		getAccountData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getAccountData(2);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccessRenderPageList(Object object) {
		List<UserInfoModel> data = (List<UserInfoModel>) object;
		// Type 1 replaces the list and resets page to 1. Type 2 appends and advances page only
		// when rows come back. An empty or null first page empties the list. For
		// example, with page 1 a pull-up asks for pageNo 2. If 20 rows return, page becomes 2 and
		// the mode is BOTH. If 7 rows return, page is still 2 but only pull-down remains.
		if (CURRENT_PULL_TYPE == 1) {
			if (data != null && data.size() > 0) {
				page = 1;
				// The returned list itself becomes listData. The adapter reads the field on each
				// call, so it sees the new list, and later appends go into this same list.
				listData = data;
				baseAdapter.notifyDataSetChanged();
				taskListView.onRefreshComplete();
				if (data.size() >= PULL_SIZE) {
					// 说明还有分页
					taskListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					// 无分页
					taskListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} else {
				// 无数据
				listData.clear();
				baseAdapter.notifyDataSetChanged();
				taskListView.onRefreshComplete();
				taskListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		} else {
			if (data != null && data.size() > 0) {
				page++;
				listData.addAll(data);
				baseAdapter.notifyDataSetChanged();
				taskListView.onRefreshComplete();
				if (data.size() >= PULL_SIZE) {
					// 说明还有分页
					taskListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					// 无分页
					taskListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} else {
				// 无数据
				taskListView.onRefreshComplete();
				taskListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}

	@Override
	protected void httpListViewData(int type, boolean isShowLoading) {
		if (isShowLoading) {
			DialogUtils.getInstance().showLoading();
		}
		// 获取账户列表
		Map<String, Object> queryMap = new HashMap<String, Object>();
		queryMap.put("pageSize", String.valueOf(PULL_SIZE));
		if (type == 1) {
			queryMap.put("pageNo", "1");
		} else {
			queryMap.put("pageNo", String.valueOf(page + 1));
		}
		queryMap.put("storeId", ((RTApplication) x.app()).getUserModel()
				.getStoreId());
		// Must be set before sending. The activity itself is passed as the listener, and
		// onSuccessRenderPageList reads CURRENT_PULL_TYPE to choose between replacing and
		// appending.
		this.CURRENT_PULL_TYPE = type;
		TaskHttpFacade.sendRequest(new SettingQueryStoreUserHttpClient(this),
				queryMap);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Constant.RequestCode.ACCOUNT_ADD:
			// Only a successful add reloads; other request codes and results are ignored.
			if (resultCode == Constant.ResultCode.SUCCESS) {
				httpListViewData(1, true);
			}
			break;

		default:
			break;
		}
	}
}
