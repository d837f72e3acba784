/*
 * Shows the store's user accounts in a pull-to-refresh list, lets the user tick rows, and sends
 * the ticked ids as one comma-joined string in a batch password reset request. exInitView builds
 * the adapter and loads the first page through httpListViewData. httpListViewData records
 * CURRENT_PULL_TYPE and sends the query with this activity as the listener.
 * onSuccessRenderPageList reads CURRENT_PULL_TYPE to decide whether to replace or append rows,
 * then picks the pull mode from the result size. The ticked ids live in accountIds, which getView
 * fills and save reads.
 */
package com.rt.picker.main.setting.activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.rt.picker.http.task.SettingBatchResetPwdHttpClient;
import com.rt.picker.http.task.SettingQueryStoreUserHttpClient;
import com.rt.picker.model.UserInfoModel;
import com.rt.picker.utils.DateUtils;
import com.rt.picker.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号管理
 **/
public class AccountResetActivity extends RTPageBaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * Created in exInitView; onSuccessRenderPageList notifies it after listData is replaced or
     * appended to.
     */
    private BaseAdapter baseAdapter;
    /**
     * Rows on screen, read by position in the adapter: a refresh result replaces the list, and a
     * load-more result is appended to it.
     */
    private List<UserInfoModel> listData = new ArrayList();

    /**
     * Sent as pageSize, and also used as the test for more pages: a result of 20 or more rows
     * turns pull-up on.
     */
    private int PULL_SIZE = 20;

    /**
     * Ids of ticked rows, taken as strings from each row's tag; getView toggles them and save
     * joins them. Nothing in this class clears it, so ticks outlive list reloads and successful
     * resets.
     */
    private List<String> accountIds = new ArrayList<String>();

    @Override
    protected int exInitLayout() {
        return R.layout.activity_account_reset;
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
        // The title bar's action "重置" resets the ticked accounts.
        setTitle("账号管理","重置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        pageLayout = (ViewGroup) findViewById(R.id.accountTable);

        // Tapping the network layout retries the first page with the loading dialog.
        networkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpListViewData(1, true);
            }
        });

        // Same view id as pageLayout, cast to the pull-to-refresh list.
        taskListView = (PullToRefreshListView) findViewById(R.id.accountTable);
        taskListView.setOnRefreshListener(this);
        // Pulling stays off until onSuccessRenderPageList picks a mode from the first response.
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
                final UserInfoModel data = listData.get(position);
                // Each call inflates a fresh row and ignores convertView, so every row starts
                // unticked and the accountIds check below restores its state.
                View v = LayoutInflater.from(mContext).inflate(R.layout.item_account, null);
                // The tag holds the user id; the contains, add and remove calls below all compare
                // its toString.
                v.setTag(data.getId());
                TextView name = (TextView) v.findViewById(R.id.name);

                // A name longer than five characters shows its first five characters plus "...",
                // so a seven-character name loses its last two.
                if(data.geteName().length() > 5) {
                    name.setText(data.geteName().substring(0, 5) + "...");
                }else{
                    name.setText(data.geteName());
                }

                TextView telephone = (TextView) v.findViewById(R.id.telephone);
                telephone.setText(data.geteMobile());

                // Edit and delete are hidden because this screen only selects rows.
                TextView editBtn = (TextView) v.findViewById(R.id.editBtn);
                editBtn.setVisibility(View.GONE);

                TextView deleteBtn = (TextView) v.findViewById(R.id.deleteBtn);
                deleteBtn.setVisibility(View.GONE);

                final ImageView checkboxImage = (ImageView) v.findViewById(R.id.accountCheckbox);
                checkboxImage.setVisibility(View.VISIBLE);
                final View list_item_content = v.findViewById(R.id.list_item_content);
                // A row drawn again keeps the selection that accountIds holds.
                if(accountIds.contains(v.getTag().toString())){
                    checkboxImage.setImageResource(R.drawable.choose_pressed);
                    list_item_content.setBackgroundColor(Color.parseColor("#E8F2FA"));
                }

                final View finalConvertView = v;
                // A tap toggles the row. A ticked row switches to the normal image and white
                // background, and its id is removed. An unticked row switches to the pressed image
                // and blue tint, and its id is added.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(accountIds.contains(finalConvertView.getTag().toString())){
                            checkboxImage.setImageResource(R.drawable.choose_normal);

                            list_item_content.setBackgroundColor(Color.parseColor("#ffffff"));

                            accountIds.remove(finalConvertView.getTag().toString());
                        }else{
                            checkboxImage.setImageResource(R.drawable.choose_pressed);

                            list_item_content.setBackgroundColor(Color.parseColor("#E8F2FA"));

                            accountIds.add(finalConvertView.getTag().toString());
                        }

                    }
                });

                return v;
            }
        };
        ListView taskActualListView = taskListView.getRefreshableView();
        taskActualListView.setAdapter(baseAdapter);

        httpListViewData(1, true);
    }

    /**
     * 重置选中账号的密码
     * */
    private void save(){
        String userIds = "";
        // Joins the ids with commas, for example ["12","7"] becomes "12,7".
        for(int i=0;i<accountIds.size();i++){
            if(userIds.length() == 0){
                userIds = accountIds.get(i);
            }else{
                userIds += "," + accountIds.get(i);
            }
        }
        // An empty string means nothing is ticked, so only the toast is shown and no request is
        // sent.
        if(userIds.length() == 0){
            Toast.makeText(mContext, "重置密码必须选择一个账号", Toast.LENGTH_SHORT).show();
        }else{
            Map<String, Object> queryMap = new HashMap<String, Object>();
            // The whole comma-joined string goes in the single "id" parameter.
            queryMap.put("id", userIds);
            TaskHttpFacade.sendRequest(new SettingBatchResetPwdHttpClient(new HttpListener() {
                @Override
                public void onSuccess(Object result) {
                    Toast.makeText(mContext, "密码重置成功", Toast.LENGTH_SHORT).show();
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
    }

    /**
     * 获取账号列表
     *
     * @param pullType          1：下拉刷新    2：上拉增加
     */
    private void getAccountData(int pullType){
        // Pull refreshes and load-more skip the loading dialog, unlike the first load and the
        // network retry.
        httpListViewData(pullType, false);
    }

    /**
     * 刷新事件，此处下拉刷新请求数据
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // 下拉更新时间
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新 " + DateUtils.getTime(new Date()));

        // Type 1 asks for pageNo 1, and its result replaces listData.
        getAccountData(1);
    }

    /**
     * 刷新事件，此处上拉请求数据
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        // Type 2 asks for pageNo page+1, and its result is appended.
        getAccountData(2);
    }

    @Override
    public void onSuccessRenderPageList(Object result) {
        // Unchecked cast of the SettingQueryStoreUserHttpClient result.
        List<UserInfoModel> data = (List<UserInfoModel>)result;

        // CURRENT_PULL_TYPE was set by httpListViewData just before the request was sent.
        if (CURRENT_PULL_TYPE == 1) {
            if(data != null && data.size() > 0){
                // Resetting page to 1 makes the next load-more ask for page 2.
                page = 1;
                listData = data;
                baseAdapter.notifyDataSetChanged();
                taskListView.onRefreshComplete();

                // For example, 20 rows set BOTH so the next page can be pulled, while 13 rows set
                // PULL_FROM_START only.
                if (data.size() >= PULL_SIZE) {
                    taskListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    taskListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }else{
                // An empty or null refresh leaves the previous listData on screen and only turns
                // pull-up off.
                taskListView.onRefreshComplete();
                taskListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

        } else {
            if(data != null && data.size() > 0) {
                // page advances only when rows arrive, so pageNo stays in step with the pages
                // actually loaded.
                page++;
                listData.addAll(data);
                baseAdapter.notifyDataSetChanged();
                taskListView.onRefreshComplete();
                if (data.size() >= PULL_SIZE) {
                    taskListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    taskListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }else{
                taskListView.onRefreshComplete();
                taskListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    @Override
    protected void httpListViewData(int pullType, boolean showLoading) {
        if (showLoading) {
            // 显示加载中
            DialogUtils.getInstance().showLoading();
        }

        Map<String, Object> queryMap = new HashMap<String, Object>();
        queryMap.put("pageSize", String.valueOf(PULL_SIZE));
        // pageNo is "1" for a refresh and page+1 otherwise; after page 2 the next load-more sends
        // "3".
        if (pullType == 1) {     //刷新
            queryMap.put("pageNo", "1");
        } else {
            queryMap.put("pageNo", String.valueOf(page + 1));
        }

        // The store comes from the logged-in user's model.
        queryMap.put("storeId", ((RTApplication)x.app()).getUserModel().getStoreId());

        // Stored before sending so that onSuccessRenderPageList knows which kind of request the
        // result belongs to.
        CURRENT_PULL_TYPE = pullType;

        TaskHttpFacade.sendRequest(new SettingQueryStoreUserHttpClient(this), queryMap);
    }
}
