/*
 * Shows the detail of a group order and counts down its shortest-delivery time. exInitView sends a
 * parameterless list request, and onSuccessRenderPageList keeps the returned GroupOrderModel and
 * draws its SKU rows. On the first non-empty result, initListView also adds one header holding
 * numbered remarks and the remaining-time label. While the page is resumed, a Timer posts
 * REFRESH_TIME messages to the handler, and refreshRestTime recomputes that label on the main
 * thread from the stored model. The divide button opens PickerDivideGoodsActivity with the order
 * ids. A success result from it finishes this page with success; any other result reloads the
 * data.
 */
package com.rt.picker.main.home.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rt.lib.core.xutils.common.util.DensityUtil;
import com.rt.lib.view.ptr.PullToRefreshBase;
import com.rt.lib.view.ptr.PullToRefreshListView;
import com.rt.picker.R;
import com.rt.picker.base.RTPageBaseActivity;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.task.PickingGetGroupOrderListHttpClient;
import com.rt.picker.main.home.adapter.PickerGroupOrderAdapter;
import com.rt.picker.model.GroupOrderModel;
import com.rt.picker.utils.DateUtils;
import com.rt.picker.utils.DialogUtils;
import com.rt.picker.utils.RTUtils;
import com.rt.picker.utils.properties.Constant;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/***
 * 集单详情
 */
public class PickerGroupOrderActivity extends RTPageBaseActivity implements View.OnClickListener
{
    /**
     * The timer and timerTask are created in startTimer and cancelled and cleared in stopTimer, so
     * each resume starts with a fresh pair.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set to false once the header has been added. Later results then only re-render the SKU rows,
     * and restTime keeps pointing at the first header's label.
     */
    boolean firstLoad = true;
    /**
     * Latest server result. It is null until the first response arrives, and both refreshRestTime
     * and the divide button check it before use.
     */
    private GroupOrderModel groupOrderModel;
    /**
     * The value carried in message.what by timer ticks, matched by the handler.
     */
    private static int REFRESH_TIME = 1;
    private TextView restTime;
    private PickerGroupOrderAdapter groupOrderAdapter;
    private ListView actualListView;

    /**
     * A Handler built with no arguments uses the looper of the thread that creates the activity.
     * Ticks from the Timer's background thread are therefore handled where views may be updated.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg)
        {
            if (msg.what == REFRESH_TIME)
            {
                refreshRestTime();
            }
        }

        ;
    };

    @Override
    protected int exInitLayout()
    {
        return R.layout.activity_picker_group_order;
    }

    @Override
    protected void exInitBundle()
    {

    }

    @Override
    protected void exInitAfter()
    {

    }

    @Override
    protected void exInitView()
    {
        super.exInitView();
        try
        {
            setTitle("集单详情");
            //初始化列表
            taskListView = (PullToRefreshListView) findViewById(R.id.orderListView);
            // Pull gestures are disabled, so data is reloaded only by explicit calls to
            // httpListViewData.
            taskListView.setMode(PullToRefreshBase.Mode.DISABLED);
            actualListView = taskListView.getRefreshableView();
            groupOrderAdapter = new PickerGroupOrderAdapter(mContext);
            actualListView.setAdapter(groupOrderAdapter);
            Button goDivideBtn = (Button) findViewById(R.id.goDivideBtn);
            goDivideBtn.setOnClickListener(this);
            // This override ignores both arguments and always sends the same request.
            httpListViewData(1, true);
        }
        catch (Exception e)
        {
            RTUtils.log(e);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The timer runs only while the page is in the foreground; onPause stops it.
        startTimer();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        stopTimer();
    }

    @Override
    protected void httpListViewData(int type, boolean firstLoad)
    {
        // The type and firstLoad parameters are unused; every call shows the loading dialog and
        // sends an empty query map, with this activity passed to the client.
        DialogUtils.getInstance().showLoading();
        Map<String, Object> queryMap = new HashMap<String, Object>();
        TaskHttpFacade.sendRequest(new PickingGetGroupOrderListHttpClient(this), queryMap);
    }

    /**
     * The SKU rows are replaced on every call, but the header is built only on the first call,
     * because firstLoad is cleared at the end of that branch.
     */
    private void initListView(GroupOrderModel groupOrderModel)
    {
        try
        {
            //SKU 展示
            groupOrderAdapter.renderList(groupOrderModel.getSkuDetail());
            //备注
            if (firstLoad)
            {
                ViewGroup headerLayout = (ViewGroup) LayoutInflater.from(mContext)
                        .inflate(R.layout.layout_picker_group_order_header, null);
                View remarkContainer = headerLayout.findViewById(R.id.remarkContainer);

                // Each remark becomes its own TextView numbered from 1; remarks "a" and "b" show
                // as "备注1:a" and "备注2:b". When the list is null or empty, the remark container is
                // hidden instead.
                List<String> remarkList = groupOrderModel.getRemarks();
                if (remarkList != null && remarkList.size() > 0)
                {
                    remarkContainer.setVisibility(View.VISIBLE);
                    LinearLayout remarkLayout = (LinearLayout) headerLayout.findViewById(R.id.remarkLayout);
                    for (int i = 0; i < remarkList.size(); i++)
                    {
                        String remark = remarkList.get(i);
                        TextView remarkView = new TextView(mContext);
                        remarkView.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        remarkView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        remarkView.setTextColor(Color.parseColor("#ff4200"));
                        // Adds 5 dp, converted to pixels, as extra line spacing, with a spacing
                        // multiplier of 1.
                        remarkView.setLineSpacing(DensityUtil.dip2px(5), 1);//行间距
                        remarkView.setText("备注" + (i + 1) + ":" + remark);
                        remarkView.setGravity(Gravity.CENTER_VERTICAL);
                        remarkLayout.addView(remarkView);
                    }
                }
                else
                {
                    remarkContainer.setVisibility(View.GONE);
                }
                //计算剩余时间,剩余时间 = 截至日期 - serverTime - (现在 - appTime)
                restTime = (TextView) headerLayout.findViewById(R.id.restTime);
                // All three values are needed for the calculation; if any is missing, the label is
                // left empty.
                if (StringUtils.isNotBlank(groupOrderModel.getZdjfTime()) &&
                        groupOrderModel.getServerTime() != null && groupOrderModel.getAppTime() != null)
                {
                    // The server's offset to the deadline, minus the time that has passed on the
                    // device since appTime. For a deadline one hour after serverTime, with appTime
                    // ten minutes ago, this gives 3,600,000 − 600,000 = 3,000,000 ms.
                    long remainingTime = DateUtils.stringToDateByPattern(groupOrderModel.getZdjfTime(), "yyyy-MM-dd HH:mm:ss").getTime()
                            - (groupOrderModel.getServerTime()) - (new Date().getTime() - groupOrderModel.getAppTime());
                    // A zero or negative remainder is shown as 0 minutes instead of being
                    // formatted.
                    if (remainingTime > 0)
                    {
                        restTime.setText("距最短交付还剩" + DateUtils.getPassTime(remainingTime));
                    }
                    else
                    {
                        restTime.setText("距最短交付还剩" + 0 + "分");
                    }
                }
                else
                {
                    restTime.setText("");
                }
                // The header is added once; because firstLoad stays false afterwards, a reload
                // after returning from dividing does not add a second header.
                actualListView.addHeaderView(headerLayout);
                firstLoad = false;
            }
        }
        catch (Exception e)
        {
            RTUtils.log(e);
        }
    }

    //刷新剩余时间（每60秒刷新一次）
    private void refreshRestTime()
    {
        try
        {
            // Timer ticks that come before the first result, or before the header exists, change
            // nothing.
            if (groupOrderModel != null && restTime != null)
            {
                if (StringUtils.isNotBlank(groupOrderModel.getZdjfTime()) &&
                        groupOrderModel.getServerTime() != null && groupOrderModel.getAppTime() != null)
                {
                    // This is the same formula as in initListView. Only new Date() changes between
                    // ticks, so the label counts down while the stored server and app times stay
                    // fixed.
                    long remainingTime = DateUtils.stringToDateByPattern(groupOrderModel.getZdjfTime(), "yyyy-MM-dd HH:mm:ss").getTime()
                            - (groupOrderModel.getServerTime()) - (new Date().getTime() - groupOrderModel.getAppTime());

                    if (remainingTime > 0)
                    {
                        restTime.setText("距最短交付还剩" + DateUtils.getPassTime(remainingTime));
                    }
                    else
                    {
                        restTime.setText("距最短交付还剩" + 0 + "分");
                    }
                }
                else
                {
                    restTime.setText("");
                }
            }
        }
        catch (Exception e)
        {
            RTUtils.log(e);
        }
    }

    @Override
    public void onSuccessRenderPageList(Object result)
    {
        try
        {
            // The model is stored even when it has no SKU rows, so the divide button always checks
            // the latest response.
            GroupOrderModel groupOrderModel = (GroupOrderModel) result;
            this.groupOrderModel = groupOrderModel;
            if (groupOrderModel != null && groupOrderModel.getSkuDetail() != null && groupOrderModel.getSkuDetail().size() > 0)
            {
                initListView(groupOrderModel);
            }
            else
            {
                // With no SKU rows, initListView is not called, so no header or remaining-time
                // label is created.
                groupOrderAdapter.renderBlank("当前无已认领的任务");
            }
        }
        catch (Exception e)
        {
            RTUtils.log(e);
        }
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            switch (v.getId())
            {
                case R.id.goDivideBtn:
                    // Navigation needs non-blank order ids. Request code 102 is the one matched in
                    // onActivityResult.
                    if (groupOrderModel != null && StringUtils.isNotBlank(groupOrderModel.getPickerOrderIds()))
                    {
                        //去分货
                        Intent intent = new Intent(mContext, PickerDivideGoodsActivity.class);
                        intent.putExtra("ids", groupOrderModel.getPickerOrderIds());
                        startActivityForResult(intent, 102);
                    }
                    else
                    {
                        Toast.makeText(mContext, "当前无已认领的任务", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
        catch (Exception e)
        {
            RTUtils.log(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 102 is handled. A success result is passed on to this page's own
        // caller before it finishes; any other result code, including a cancel, reloads the group
        // order.
        switch (requestCode)
        {
            case 102:
                try
                {
                    if (resultCode == Constant.ResultCode.SUCCESS)
                    {
                        setResult(Constant.ResultCode.SUCCESS);
                        finish();
                    }
                    else
                    {
                        httpListViewData(1, true);
                    }
                }
                catch (Exception e)
                {
                    RTUtils.log(e);
                }
                break;
        }
    }

    /**
     * Public reload entry that sends the same request as the initial load.
     */
    public void refreshPage()
    {
        httpListViewData(1, true);
    }

    /**
     * The initial delay of 0 refreshes the label right away on resume; after that it repeats every
     * Constant.REFRESH_CYCLE ms.
     */
    private void startTimer()
    {
        try
        {
            if (timer == null)
            {
                timer = new Timer();
            }
            if (timerTask == null)
            {
                timerTask = new TimerTask() {
                    @Override
                    public void run()
                    {
                        if (handler != null)
                        {
                            Message message = new Message();
                            message.what = REFRESH_TIME;
                            handler.sendMessage(message);
                        }
                    }
                };
            }

            if (timer != null && timerTask != null)
                timer.schedule(timerTask, 0, Constant.REFRESH_CYCLE);

        }
        catch (Exception e)
        {
            RTUtils.log(e);
        }
    }

    /**
     * Both objects are cancelled and set to null. java.util.Timer rejects scheduling on a
     * cancelled timer or a cancelled task, so startTimer must build new ones.
     */
    private void stopTimer()
    {
        try
        {
            if (timer != null)
            {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null)
            {
                timerTask.cancel();
                timerTask = null;
            }
        }
        catch (Exception e)
        {
            RTUtils.log(e);
        }
    }

}
