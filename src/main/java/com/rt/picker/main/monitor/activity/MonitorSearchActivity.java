/*
 * Searches orders by serial number within a date range passed in by the launching screen and shows
 * them in a paged pull-to-refresh list. A search first hides the keyboard and rejects blank input,
 * then lifts the mask view and requests page 1. httpListViewData records in CURRENT_PULL_TYPE
 * whether the request is a refresh or a load-more. onSuccessRenderPageList reads that value to
 * replace or append the adapter rows and to update page and FULL_LOAD_COMPLETE, state inherited
 * from RTPageBaseActivity. A remark tap from a row opens a dialog.
 */
package com.rt.picker.main.monitor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.rt.lib.view.ptr.PullToRefreshBase;
import com.rt.lib.view.ptr.PullToRefreshListView;
import com.rt.picker.R;
import com.rt.picker.base.RTPageBaseActivity;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.task.MonitorGetOrderListHttpClient;
import com.rt.picker.main.monitor.adapter.MonitorAllOrderAdapter;
import com.rt.picker.main.monitor.adapter.listener.MonitorAllOrderListener;
import com.rt.picker.model.OrderModel;
import com.rt.picker.model.page.OrderPageListModel;
import com.rt.picker.utils.DialogUtils;
import com.rt.picker.utils.RTUtils;
import com.rt.picker.utils.properties.Constant;
import com.rt.picker.widget.view.SearchBarView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class MonitorSearchActivity extends RTPageBaseActivity implements SearchBarView.SearchBarListener, MonitorAllOrderListener {

    /**
     * Visible from start-up until the first non-blank search.
     */
    private View maskView;

    private EditText searchEdit;

    private MonitorAllOrderAdapter taskAdapter;

    /**
     * Day values from the intent; httpListViewData widens them to the start and end of those days.
     */
    private String beginTime;

    private String endTime;

    @Override
    protected int exInitLayout() {
        return R.layout.activity_monitor_search;
    }

    @Override
    protected void exInitBundle() {
        beginTime = getIntent().getStringExtra("beginTime");
        endTime = getIntent().getStringExtra("endTime");
    }

    @Override
    protected void exInitView() {
        super.exInitView();
        initTitle();
        maskView = findViewById(R.id.maskView);
        maskView.setVisibility(View.VISIBLE);

        /* 初始化列表Model */
        taskListView = (PullToRefreshListView) findViewById(R.id.taskListView);
        taskListView.setOnRefreshListener(this);
        // Pulling stays disabled until the first response arrives, after which
        // onSuccessRenderPageList switches the mode.
        taskListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView taskActualListView = taskListView.getRefreshableView();
        taskAdapter = new MonitorAllOrderAdapter(mContext);
        // Set before any rows are built, because each row receives the listener when the adapter
        // creates it.
        taskAdapter.setAdapterListener(this);
        taskActualListView.setAdapter(taskAdapter);
    }

    @Override
    protected void exInitAfter() {

    }

    private void initTitle(){
        SearchBarView searchBarView = (SearchBarView) findViewById(R.id.title_searchBar);
        searchEdit = searchBarView.getSearchView();
        if(searchEdit != null){
            searchEdit.setHint("请输入订单流水号");
            searchEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        searchBarView.setListener(this);

        addDefaultBackBtn();
        addRightWordBtn("搜索", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchEdit.getText());
            }
        });

        // One-shot request for the soft keyboard, made 500 ms after the title is built rather than
        // at once. The timer's thread ends after that one run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchEdit, 0);
                timer.cancel();
            }
        }, 500);
    }

    @Override
    public void onSearch(CharSequence text) {
        search(text);
    }

    private void search(CharSequence text){
        /* 隐藏键盘 */
        if(searchEdit != null){
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }

        // Blank means null, empty or whitespace only. The text argument only gates this check; the
        // query itself reads searchEdit again in httpListViewData.
        if (text == null || !StringUtils.isNotBlank(text)) {
            Toast.makeText(mContext,"请输入订单流水号",Toast.LENGTH_SHORT).show();
        }else{
            maskView.setVisibility(View.GONE);
            // Type 1 requests page 1 and makes the response replace the list; firstLoad shows the
            // loading dialog.
            httpListViewData(1,true);
        }
    }


    @Override
    protected void httpListViewData(int type,boolean firstLoad){
        if(firstLoad){
            DialogUtils.getInstance().showLoading();
        }
        Map<String,String> queryMap = new HashMap<>();
        // The same size is checked in onSuccessRenderPageList, which treats a short page as the
        // last one.
        queryMap.put("pageSize",String.valueOf(Constant.PULL_SIZE));
        // Type 1 restarts at page 1. Any other type asks for the page after the last one rendered,
        // for example page 2 when page is 1.
        if(type == 1){
            queryMap.put("pageNo","1");
        }else{
            queryMap.put("pageNo",String.valueOf(page + 1));
        }
        // A beginTime of X becomes "X 00:00:00" and an endTime of Y becomes "Y 23:59:59", so both
        // end days are fully covered.
        queryMap.put("beginTime",beginTime + " 00:00:00");
        queryMap.put("endTime",endTime + " 23:59:59");
        queryMap.put("channelNo","");
        queryMap.put("status","");
        queryMap.put("serialNumber",searchEdit.getText().toString());
        /* 当前请求的上拉还是下拉 */
        CURRENT_PULL_TYPE = type;
        TaskHttpFacade.sendRequest(new MonitorGetOrderListHttpClient(this),queryMap);
    }

    @Override
    public void onSuccessRenderPageList(Object obj) {
        try{
            OrderPageListModel pageListModel = (OrderPageListModel) obj;
            List<OrderModel> orderList = null;
            if (pageListModel != null && pageListModel.getList() != null) {
                orderList = pageListModel.getList();
            }

            // Both pull directions are enabled once any response renders; the empty-refresh branch
            // below narrows this again.
            taskListView.setMode(PullToRefreshBase.Mode.BOTH);

            if(CURRENT_PULL_TYPE == 1){
                if(orderList != null && orderList.size() > 0){
                    // page is reset only when a refresh returns rows, so an empty refresh keeps
                    // the previous value.
                    page = 1;
                    taskAdapter.renderList(orderList);
                    taskListView.onRefreshComplete();
                    // A page shorter than Constant.PULL_SIZE is the last one, so loadComplete and
                    // FULL_LOAD_COMPLETE mark the end. A full page resets them so that another
                    // load-more can follow.
                    if(orderList.size() < Constant.PULL_SIZE){
                        loadComplete();
                        FULL_LOAD_COMPLETE = true;
                    }else{
                        resetLoadComplete();
                        FULL_LOAD_COMPLETE = false;
                    }
                }else{
                    taskAdapter.renderBlank("未查询到符合条件的订单");
                    taskListView.onRefreshComplete();
                    // With no results only pull-down refresh stays available, since there is
                    // nothing to append to.
                    taskListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }else{
                if(orderList != null && orderList.size() > 0){
                    // page advances only when a load-more returns rows, which keeps it equal to
                    // the last page shown.
                    page++;
                    taskAdapter.addList(orderList);
                    taskListView.onRefreshComplete();
                    if(orderList.size() < Constant.PULL_SIZE){
                        loadComplete();
                        FULL_LOAD_COMPLETE = true;
                    }
                }else{
                    // An empty load-more means the previous page was the last, so the end is
                    // marked without changing page.
                    taskListView.onRefreshComplete();
                    loadComplete();
                    FULL_LOAD_COMPLETE = true;
                }
            }

        }catch (Exception e){
            // A failed cast or rendering error is only logged; nothing is shown to the user.
            RTUtils.log(e);
        }
    }

    @Override
    public void lackRemarkClick(String remark) {
        // Blank remarks open nothing; the dialog only shows the text and has no buttons.
        if(StringUtils.isNotBlank(remark)){
            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
            dialog.setMessage(remark);
            dialog.create().show();
        }
    }
}
