/*
 * Shows the orders of one picking group, identified by a comma-separated id list passed in the
 * "ids" extra. Orders can be marked out of stock in another activity, or the whole group can be
 * delivered. Each load sends the current ids, and onSuccessRenderPageList rebuilds ids from the
 * returned orders. Delivery and the out-of-stock screen both use the rebuilt ids. While the
 * activity is resumed, a Timer posts to the main-thread handler every Constant.REFRESH_CYCLE so
 * the list can redraw its elapsed times.
 */
package com.rt.picker.main.home.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.rt.lib.core.xutils.x;
import com.rt.lib.view.ptr.PullToRefreshBase;
import com.rt.lib.view.ptr.PullToRefreshListView;
import com.rt.picker.R;
import com.rt.picker.base.RTApplication;
import com.rt.picker.base.RTPageBaseActivity;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.task.PickerDeliverTaskHttpClient;
import com.rt.picker.http.task.PickingGetDivideGoodsListHttpClient;
import com.rt.picker.main.home.adapter.PickerDivideGoodsAdapter;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.utils.DialogUtils;
import com.rt.picker.utils.RTUtils;
import com.rt.picker.utils.properties.Constant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 * 我的集单详情页面
 *
 */
public class PickerDivideGoodsActivity extends RTPageBaseActivity implements View.OnClickListener {
    private PickerDivideGoodsAdapter taskAdapter;
    private Button deliverBtn;
    private Button returnBtn;

    // 记录此时ids，ids是该集单下所有订单的id,供 缺货标记 和 交付  使用
    private String ids;

    // 每1min刷新一次listView的展示时间
    private static int REFRESH_TIME = 1;
    /**
     * Created in onResume and cancelled and nulled in onPause, because a cancelled Timer or
     * TimerTask cannot be scheduled again.
     */
    private Timer timer;
    private TimerTask timerTask;

    @Override
    protected int exInitLayout() {
        return R.layout.activity_picker_divide_goods;
    }

    @Override
    protected void exInitBundle() {
        ids = getIntent().getStringExtra("ids");
    }

    @Override
    protected void exInitView() {
        super.exInitView();

        try {
            setTitle("集单详情", "缺货标记", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 跳转标记缺货界面
                    Intent intent = new Intent(PickerDivideGoodsActivity.this, PickerSignOutStockActivity.class);
                    intent.putExtra("ids", ids);  // 将该集单下所有的id拼接后传入标记缺货界面
                    // Request code 101 is matched in onActivityResult, which reloads the list only
                    // when the result is SUCCESS.
                    startActivityForResult(intent, 101);
                }
            });

            taskListView = (PullToRefreshListView) findViewById(R.id.taskListView);
            // Pull-to-refresh is off, so the list reloads only when httpListViewData is called.
            taskListView.setMode(PullToRefreshBase.Mode.DISABLED);
            ListView taskActualListView = taskListView.getRefreshableView();
            taskAdapter = new PickerDivideGoodsAdapter(mContext);
            taskActualListView.setAdapter(taskAdapter);

            deliverBtn = (Button) findViewById(R.id.deliverBtn);
            returnBtn = (Button) findViewById(R.id.returnBtn);

            deliverBtn.setOnClickListener(this);
            returnBtn.setOnClickListener(this);

            httpListViewData(1, true);
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }

    @Override
    protected void exInitAfter() {

    }

    /**
     * The handler is built with the activity on the main thread, so a message from the timer
     * thread makes notifyDataSetChanged run on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_TIME) {
                if (taskAdapter != null) {
                    taskAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();

        stopTimer();
    }

    @Override
    protected void httpListViewData(int type, boolean firstLoad) {
        // 显示加载弹窗
        DialogUtils.getInstance().showLoading();

        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("id", ids);
        TaskHttpFacade.sendRequest(new PickingGetDivideGoodsListHttpClient(this), queryMap);
    }

    @Override
    public void onSuccessRenderPageList(Object result) {
        try {
            List<PickerOrderModel> pickerOrderModelList = ((List<PickerOrderModel>) result);
            // 遍历获取出该集单下所有订单的id，整合为ids
            StringBuffer pickerIds = new StringBuffer();
            // A null result adds no ids, so it is handled as an empty list below.
            if (pickerOrderModelList != null) {
                for (PickerOrderModel pickerOrderModel : pickerOrderModelList) {
                    pickerIds.append(pickerOrderModel.getId()).append(",");
                }
            }

            if (pickerIds.length() > 0) {
                // Drops the trailing comma, so "7,9," becomes "7,9".
                pickerIds.deleteCharAt(pickerIds.length() - 1);
            }
            ids = pickerIds.toString();

            // 若集单下的订单不为空，则遍历渲染至列表
            if (pickerOrderModelList != null && pickerOrderModelList.size() > 0) {
                taskAdapter.renderList(pickerOrderModelList);
            } else {
                taskAdapter.renderBlank("当前无已认领的任务");
            }
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }

    /**
     * 发送交付接口
     */
    private void httpDeliverTask() {
        Map<String, String> queryMap = new HashMap<>();
        queryMap.put("pickingIds", this.ids);
        TaskHttpFacade.sendRequest(new PickerDeliverTaskHttpClient(new HttpListener() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // 清空集单选中的订单数组
                    ((RTApplication) x.app()).checked_page_my_task.clear();
                    ((RTApplication) x.app()).checked_page_group_order.clear();
                    ((RTApplication) x.app()).checked_page_group_order_divide.clear();

                    // 交付成功则提示成功，并关闭当前表单
                    Toast.makeText(mContext, "交付成功", Toast.LENGTH_SHORT).show();
                    // Tells the caller that delivery succeeded.
                    setResult(Constant.ResultCode.SUCCESS);
                    finish();
                } catch (Exception e) {
                    RTUtils.log(e);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                try {
                    // Code 33 shows a cancelled-order message and reloads the group, so ids match
                    // the server's current orders before delivery is tried again.
                    if (errorCode == 33) {
                        Toast.makeText(mContext, "有一笔订单被取消", Toast.LENGTH_SHORT).show();
                        httpListViewData(1, true);
                    } else {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    RTUtils.log(e);
                }
            }

            @Override
            public void noNetwork(String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }), queryMap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnBtn:
                // 点击返回，直接关闭该表单
                finish();
                break;
            case R.id.deliverBtn:
                // 显示交付弹窗
                showDeliverDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 显示交付弹窗
     *
     */
    private void showDeliverDialog() {
        try {
            // 若有商品则可启用交付按钮，若无商品，则不允许点击交付
            // 存在集单id，即表示存在商品，则可提示交付至柜台，并给出选择，确定或取消
            if (StringUtils.isNotBlank(ids)) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
                dialog.setTitle("该笔订单是否已交付至柜台？");
                dialog.setPositiveButton("交付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 确认交付，发送交付请求
                        httpDeliverTask();
                    }
                });
                dialog.setNegativeButton("取消", null);
                dialog.create().show();
            } else {
                Toast.makeText(mContext, "无认领任务", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                if (resultCode == Constant.ResultCode.SUCCESS) {
                    // Reloads the list so it and ids reflect the changes made on the out-of-stock
                    // screen.
                    httpListViewData(1, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Public entry point for reloading the list; it behaves the same as the first load.
     */
    public void refreshPage() {
        // 刷新订单列表
        httpListViewData(1, true);
    }

    /**
     * 刷新每一项的展示时间（已过多久）
     */
    private void startTimer() {
        try {
            // Recreated after each stopTimer, so every resume gets a new Timer and TimerTask.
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

            if (timer != null && timerTask != null) {
                // An initial delay of 0 redraws the list at once, then again every REFRESH_CYCLE
                // milliseconds.
                timer.schedule(timerTask, 0, Constant.REFRESH_CYCLE);  // 每1min执行一次
            }
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }

    private void stopTimer() {
        try {
            // Cancelling both stops all pending redraws while the activity is paused, and nulling
            // them lets startTimer build fresh ones.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        } catch (Exception e) {
            RTUtils.log(e);
        }
    }
}
