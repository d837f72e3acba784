/*
 * Shows the user's claimed picking orders in a pull-to-refresh list, with per-order sign-out and
 * deliver actions and a merge-orders button. httpListViewData sends a page request and records in
 * CURRENT_PULL_TYPE whether it is a refresh (1) or a load-more. onSuccessRenderPageList reads that
 * field to either replace the list from page 1 or append a page and advance page. Between onResume
 * and onPause, a java.util.Timer posts a message every Constant.REFRESH_CYCLE to a Handler that
 * redraws the adapter, so the waiting-time text in the rows stays current. Delivering an order
 * goes through a confirmation dialog and a server call that reloads the list on success. An
 * application-wide refresh flag makes onResume reload when another screen has asked for it.
 */
package com.rt.picker.main.home.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rt.lib.core.xutils.common.util.DensityUtil;
import com.rt.lib.core.xutils.x;
import com.rt.lib.view.ptr.PullToRefreshBase;
import com.rt.lib.view.ptr.PullToRefreshListView;
import com.rt.picker.R;
import com.rt.picker.base.RTApplication;
import com.rt.picker.base.RTPageBaseFragment;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.task.PickerDeliverTaskHttpClient;
import com.rt.picker.http.task.PickerGetMyTaskListHttpClient;
import com.rt.picker.main.home.activity.PickerGroupOrderActivity;
import com.rt.picker.main.home.activity.PickerSignOutStockActivity;
import com.rt.picker.main.home.adapter.PickerMyTaskAdapter;
import com.rt.picker.main.home.adapter.listener.PickerMyTaskListener;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.model.page.PickerOrderPageListModel;
import com.rt.picker.utils.RTUtils;
import com.rt.picker.utils.properties.Constant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 * 我的任务
 */

public class PickerMyTaskFragment extends RTPageBaseFragment implements View.OnClickListener,
        PickerMyTaskListener {

    // 适配器
    private PickerMyTaskAdapter taskAdapter;

    /**
     * The merge-orders button is shown only after a refresh returns more than one order.
     */
    private ImageView groupOrderView;  //合单

    // 刷新时间, 用来提示等待拣货的时间
    private static int REFRESH_TIME = 1;

    /**
     * Created during field initialisation with no Looper argument, so it handles messages on the
     * thread that constructed the fragment; this moves the timer's ticks off the timer thread
     * before the adapter is touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only REFRESH_TIME messages act, and only once exInitView has built the adapter.
            if (msg.what == REFRESH_TIME) {
                if (null != taskAdapter){
                    // update
                    taskAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Both are recreated after each stopTimer, because a cancelled Timer or TimerTask cannot be
     * scheduled again.
     */
    private Timer timer;
    private TimerTask timerTask;

    @Override
    protected int exInitLayout() {
        return R.layout.fragment_picker_my;
    }

    @Override
    protected void exInitBundle() {

    }

    @Override
    protected void exInitView(View rootView) {
        super.exInitView(rootView);
        try{

            this.taskListView = (PullToRefreshListView)rootView.findViewById(R.id.taskListView);
            this.taskListView.setOnRefreshListener(this);
            // Pulling is disabled until the first reply arrives; onSuccessRenderPageList then
            // enables it.
            this.taskListView.setMode(PullToRefreshBase.Mode.DISABLED);

            ListView taskActualListView = taskListView.getRefreshableView();
            this.taskAdapter = new PickerMyTaskAdapter(mContext);
            // The adapter calls back into clickSignButton and clickDeliverButton through this
            // listener.
            this.taskAdapter.setAdapterListener(this);

            taskActualListView.setAdapter(this.taskAdapter);

            this.groupOrderView = (ImageView)rootView.findViewById(R.id.groupOrderView);
            this.groupOrderView.setAlpha(0.9F);
            this.groupOrderView.setOnClickListener(this);

            // 首次加载数据
            httpListViewData(1, true);
        }catch (Exception e){
            RTUtils.log(e);
        }
    }

    @Override
    protected void exInitAfter() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // start timer
        startTimer();

        // Ends any pull animation still running when the fragment was paused.
        if (null != this.taskListView) {
            this.taskListView.onRefreshComplete();
        }

        // 需要刷新时重新加载数据
        if (((RTApplication)x.app()).refresh_picker_my_task_list) {
            // httpListViewData clears the flag before sending, so each time the flag is raised it
            // causes one reload.
            httpListViewData(1, true);
        }
    }

    @Override
    public void onPause() {
        // Paired with startTimer in onResume, so the timer thread stops posting while the fragment
        // is not resumed.
        super.onPause();

        // stop timer
        stopTimer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.groupOrderView:
                // 合单操作
                ((RTApplication)x.app()).checked_page_group_order.clear();
                ((RTApplication)x.app()).checked_page_group_order_divide.clear();

                // The two merge selections on the application object are cleared above so the
                // merge screen starts with nothing checked. Request 104 is started from the parent
                // fragment, whose onActivityResult handles the result.
                Intent groupIntent = new Intent(mActivity, PickerGroupOrderActivity.class);
                getParentFragment().startActivityForResult(groupIntent, 104);
                break;
        }
    }

    /**
     * 点击签出
     * @param pickerOrderModel
     */
    @Override
    public void clickSignButton(PickerOrderModel pickerOrderModel) {
        // 签出
        Intent sendIntent = new Intent(mActivity, PickerSignOutStockActivity.class);
        // The single order id goes as a string under "ids".
        sendIntent.putExtra("ids", String.valueOf(pickerOrderModel.getId()));
        // When a SUCCESS result for request 103 reaches onActivityResult here, the list reloads
        // from page 1.
        startActivityForResult(sendIntent, 103);
    }

    /**
     * 点击交付
     * @param pickerOrderModel
     */
    @Override
    public void clickDeliverButton(final PickerOrderModel pickerOrderModel) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setTitle("该笔订单是否已交付至柜台");
        // The list only syncs with the server after the user confirms with this button.
        dialog.setPositiveButton("交付", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 同步服务器
                httpDeliverTask(pickerOrderModel);
            }
        });
        // A null listener means cancel just closes the dialog with no other action.
        dialog.setNegativeButton("取消", null);
        dialog.create().show();

    }

    /**
     * type 1 is a refresh from page 1 and any other value loads the next page; showProgress only
     * controls the loading dialog.
     */
    @Override
    protected void httpListViewData(int type, boolean showProgress) {
        try {
            ((RTApplication)x.app()).refresh_picker_my_task_list = false;

            if (showProgress) {
                // 显示加载框
                showLoading();
            }

            Map<String, String> queryMap = new HashMap<String, String>();
            queryMap.put("pageSize", String.valueOf(Constant.PULL_SIZE));

            // Refresh always asks for page 1. A load-more asks for page + 1, e.g. with page at 3
            // it requests pageNo 4, and page becomes 4 only if that reply is non-empty.
            if (type == 1) {
                // 刷新
                queryMap.put("pageNo", "1");
            } else {
                // 加载更多
                queryMap.put("pageNo", String.valueOf((page + 1)));
            }

            // Stored before sending so the reply handler knows whether to replace or append; a
            // second request started before the first reply overwrites it.
            CURRENT_PULL_TYPE = type;

            // 接口请求
            TaskHttpFacade.sendRequest(new PickerGetMyTaskListHttpClient(this), queryMap);
        }catch (Exception e){
            RTUtils.log(e);
        }
    }

    /**
     * 通过接口同步服务器
     * @param pickerOrderModel
     */
    private void httpDeliverTask(final PickerOrderModel pickerOrderModel){
        Map<String, String> queryMap = new HashMap<String, String>();
        // Only this one order id is sent under pickingIds.
        queryMap.put("pickingIds", String.valueOf(pickerOrderModel.getId()));

        showLoading();
        // The loading dialog is hidden in every callback branch; on success the reload shows its
        // own.
        TaskHttpFacade.sendRequest(new PickerDeliverTaskHttpClient(new HttpListener() {
            @Override
            public void onSuccess(Object result) {
                // On success the id is removed from the application's my-task checked list before
                // the reload, so no selection remains for a delivered order.
                try {
                    // remove id
                    ((RTApplication)x.app()).removeListChecked(Constant.CheckType.MY_TASK,
                            "" + pickerOrderModel.getId());

                    hideLoading();
                    httpListViewData(1, true);
                }catch (Exception e){
                    RTUtils.log(e);
                }
            }

            @Override
            public void onFail(int code, String message) {
                // 获取失败
                hideLoading();

                // Code 33 opens the cancelled-order dialog instead of a toast; every other failure
                // shows the server message.
                if (code == 33) {
                    // 弹出更新提示框
                    showDialog(pickerOrderModel);
                }else {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void noNetwork(String message) {
                // 获取失败
                hideLoading();
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }), queryMap);
    }

    /**
     * 用户请求到数据，
     */
    @Override
    public void onSuccessRenderPageList(Object result) {
        try {
            // A null reply or a null list is handled the same as an empty list.
            PickerOrderPageListModel pageListModel = (PickerOrderPageListModel) result;
            List<PickerOrderModel> pickerOrderList = null;

            if (null != pageListModel && null != pageListModel.getList()) {
                pickerOrderList = pageListModel.getList();
            }

            // Both pull directions are enabled on any reply; the empty-refresh branch below
            // narrows this back to pull-from-start.
            this.taskListView.setMode(PullToRefreshBase.Mode.BOTH);

            if (CURRENT_PULL_TYPE == 1) {
                // 重新render data
                if (null != pickerOrderList && pickerOrderList.size() > 1){
                    // More than one order shows the merge button; zero or one hides it.
                    groupOrderView.setVisibility(View.VISIBLE);
                }else {
                    groupOrderView.setVisibility(View.GONE);
                }

                if (null != pickerOrderList && pickerOrderList.size() > 0) {
                    // A refresh resets page to 1 even if more pages had been loaded, so the next
                    // load-more requests pageNo 2.
                    page = 1; // 将页码重置为1
                    this.taskAdapter.renderList(pickerOrderList);

                    this.taskListView.onRefreshComplete();

                    // A page shorter than PULL_SIZE means nothing further exists. A full page
                    // leaves loading on, and if the next load-more then comes back empty, the else
                    // branch below marks the end.
                    if (pickerOrderList.size() < Constant.PULL_SIZE) {
                        // 已加载至全部, 显示加载到全部
                        loadComplete();

                        FULL_LOAD_COMPLETE = true;
                    } else {
                        // 没有加载全部，将数据重置
                        resetLoadComplete();
                        FULL_LOAD_COMPLETE = false;
                    }
                } else {
                    // 空白也重新render
                    this.taskAdapter.renderBlank("当前无已认领的任务");
                    this.taskListView.onRefreshComplete();
                    // Pull-from-start only: a blank list can be refreshed but not paged further.
                    this.taskListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            } else {
                // 滚动加载
                // 将pageNo+1
                if (null != pickerOrderList && pickerOrderList.size() > 0) {
                    // page increases only on a non-empty page, so an empty load-more leaves it
                    // unchanged.
                    page++;
                    this.taskAdapter.addList(pickerOrderList);

                    this.taskListView.onRefreshComplete();

                    if (pickerOrderList.size() < Constant.PULL_SIZE) {
                        // 已加载至全部, 显示加载到全部
                        loadComplete();
                        FULL_LOAD_COMPLETE = true;
                    }
                } else {
                    // An empty load-more marks the list fully loaded without touching the adapter.
                    this.taskListView.onRefreshComplete();
                    // 已加载至全部, 显示加载到全部
                    loadComplete();
                    FULL_LOAD_COMPLETE = true;
                }

            }
        }catch (Exception e){
            RTUtils.log(e);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 103:
                // Only SUCCESS reloads; any other result code leaves the list as it is.
                if (resultCode == Constant.ResultCode.SUCCESS){
                    this.httpListViewData(1, true);
                    return;
                }
                break;
        }
    }

    /**
     * 提示订单已取消
     */
    private void showDialog(PickerOrderModel pickerOrderModel) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);

            String orderSerialNumber = pickerOrderModel.getOrderSerialNumber(); //单号
            String titleSuffix = "订单已被取消是否更新拣货单";
            String channelNo = pickerOrderModel.getChannelNo();
            String titlePrefix = "";

            // StringUtils.equals accepts null, so a null channel falls through to the last branch.
            if (StringUtils.equals(channelNo, Constant.OrderType.BAIDU)) {
                titlePrefix = "百度订单";
            }else if (StringUtils.equals(channelNo, Constant.OrderType.MEITUAN)){
                titlePrefix = "美团订单";
            }else {
                titlePrefix = "飞牛订单";
            }

            LinearLayout dialogLayout = new LinearLayout(mContext);
            dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialogLayout.setOrientation(LinearLayout.VERTICAL);

            TextView textView = new TextView(mContext);
            // set layout param
            LinearLayout.LayoutParams textViewLayoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            // DensityUtil.dip2px turns the dp margins into pixels for the current screen density.
            textViewLayoutParams.setMargins(DensityUtil.dip2px(25), DensityUtil.dip2px(30),
                    DensityUtil.dip2px(25), DensityUtil.dip2px(20));
            textView.setLayoutParams(textViewLayoutParams);

            // fill text
            textView.setText(titlePrefix + orderSerialNumber + titleSuffix);
            // set text
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setLineSpacing(DensityUtil.dip2px(5), 1);
            textView.setTextColor(Color.parseColor("#333333"));
            // 设置文字颜色
            SpannableStringBuilder style = new SpannableStringBuilder(textView.getText().toString());

            // Spans split the text by lengths into prefix, order number and suffix. With prefix
            // 百度订单 (4 chars) and number 12345, chars 0–4 and 9–end get #333333 and 4–9 get
            // #ff4200, so only the order number is highlighted.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0,
                    titlePrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4200")),
                    titlePrefix.length(), (titlePrefix + orderSerialNumber)
                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            style.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                    (titlePrefix + orderSerialNumber).length(), (titlePrefix
                            + orderSerialNumber + titleSuffix).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The styled copy replaces the plain text set earlier, which was needed only as the
            // source for building the spans.
            textView.setText(style);
            dialogLayout.addView(textView);

            dialog.setView(dialogLayout);
            dialog.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Update reloads the list from page 1 with the loading dialog.
                    httpListViewData(1, true);
                }
            });

            dialog.setNegativeButton("取消", null);
            dialog.create().show();
        }catch (Exception e){
            RTUtils.log(e);
        }
    }

    /**
     * 以下为计算拣货时间
     */
    private void startTimer(){
        // The null checks reuse existing objects, but scheduling the same TimerTask twice throws
        // IllegalStateException, which is why stopTimer sets both fields to null.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's own thread, so it only sends a message; the handler does
                    // the adapter work.
                    if (null != handler) {
                        Message message = new Message();
                        message.what = REFRESH_TIME;
                        handler.sendMessage(message);
                    }
                }
            };
        }
        if(timer != null && timerTask != null) {
            // A delay of 0 fires the first tick at once, then one every Constant.REFRESH_CYCLE
            // milliseconds.
            timer.schedule(timerTask, 0L, Constant.REFRESH_CYCLE);
        }
    }
    private void stopTimer(){
        // cancel drops all scheduled work; setting the fields to null lets the next startTimer
        // build fresh ones.
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        if(timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

    }

}
