/*
 * Lets the user record missing quantities for the picking orders whose ids arrive in the "ids"
 * extra. showData requests the divide-goods list for those ids and gives the returned list to
 * PickerSignLackAdapter. signOutStock later reads that same list to build the submission. The save
 * button sends one entry per order, each holding the SKU ids and lackNumber values, and a
 * successful reply closes the page with Constant.ResultCode.SUCCESS. While the page is resumed, a
 * Timer makes the handler call notifyDataSetChanged on the adapter every Constant.REFRESH_CYCLE
 * ms.
 */
package com.rt.picker.main.home.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.rt.picker.R;
import com.rt.picker.base.RTBaseActivity;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.task.PickerSignOutStockHttpClient;
import com.rt.picker.http.task.PickingGetDivideGoodsListHttpClient;
import com.rt.picker.main.home.adapter.PickerSignLackAdapter;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.utils.RTUtils;
import com.rt.picker.utils.properties.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/***
 * 缺货标记
 */
public class PickerSignOutStockActivity extends RTBaseActivity
{
    /**
     * isGroup treats this as a comma-separated id string, where more than one id means a group.
     */
    private String taskIds;
    /**
     * Null until the list request succeeds. The same instance goes to the adapter and is later
     * read by signOutStock.
     */
    private List<PickerOrderModel> orderList = null;
    private PickerSignLackAdapter signLackAdapter;
    private ListView taskListView = null;
    private Button saveButton = null;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * The value carried in message.what by timer ticks, matched by the handler.
     */
    private static int REFRESH_TIME = 1;

    @Override
    protected int exInitLayout()
    {
        return R.layout.activity_picker_sign_out_stock;
    }

    @Override
    protected void exInitBundle()
    {
        taskIds = getIntent().getStringExtra("ids").toString();
    }

    @Override
    protected void exInitAfter()
    {

    }

    @Override
    protected void exInitView()
    {
        super.exInitView();
        setTitle("缺货标记");
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        try
        {
            taskListView = (ListView) findViewById(R.id.taskListView);
            saveButton = (Button) findViewById(R.id.saveButton);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    signOutStock();
                }
            });
            signLackAdapter = new PickerSignLackAdapter(mContext);
            taskListView.setAdapter(signLackAdapter);
            showData();
        }
        catch (Exception e)
        {
            RTUtils.log(e);
        }
    }


    private void showData()
    {
        if (taskIds != null)
        {
            Map<String, Object> queryMap = new HashMap<String, Object>();
            // The whole id string is sent as a single "id" value.
            queryMap.put("id", taskIds);
            TaskHttpFacade.sendRequest(new PickingGetDivideGoodsListHttpClient(new HttpListener() {
                @Override
                public void onSuccess(Object result)
                {
                    try
                    {
                        // Replaces any earlier list, so a refresh makes signOutStock read the new
                        // data.
                        orderList = (List<PickerOrderModel>) result;
                        signLackAdapter.renderList(orderList);
                    }
                    catch (Exception e)
                    {
                        RTUtils.log(e);
                    }
                }

                @Override
                public void onFail(int errorCode, String message)
                {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void noNetwork(String message)
                {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }), queryMap);
        }
    }

    private void signOutStock()
    {
        // 数据尚未加载完成时不提交
        if (orderList == null)
        {
            return;
        }
        // Builds one map per order, with its id and a "skuDetail" list of maps that each hold a
        // SKU id and its lackNumber.
        List<Map> datas = new ArrayList<Map>();
        for (int i = 0; i < orderList.size(); i++)
        {
            PickerOrderModel pom = orderList.get(i);
            Map map = new HashMap();
            map.put("id", pom.getId());
            List<Map> skuDetail = new ArrayList<Map>();
            for (int j = 0; j < pom.getSkuDetail().size(); j++)
            {
                Map sku = new HashMap();
                sku.put("id", pom.getSkuDetail().get(j).getId());
                sku.put("lackNumber", pom.getSkuDetail().get(j).getLackNumber());
                skuDetail.add(sku);
            }
            map.put("skuDetail", skuDetail);
            // Orders with no SKU rows are left out of the submission. For order A with two SKUs
            // and order B with none, only A's map is sent.
            if (skuDetail.size() > 0)
            {
                datas.add(map);
            }
        }
        // The request body is the list of order maps itself, not a keyed query map.
        TaskHttpFacade.sendRequest(new PickerSignOutStockHttpClient(new HttpListener() {
            @Override
            public void onSuccess(Object result)
            {
                try
                {
                    Toast.makeText(mContext, "缺货标记成功", Toast.LENGTH_SHORT).show();
                    // Reports success to the page that opened this one before closing.
                    setResult(Constant.ResultCode.SUCCESS);
                    finish();
                }
                catch (Exception e)
                {
                    RTUtils.log(e);
                }
            }

            @Override
            public void onFail(int errorCode, String message)
            {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void noNetwork(String message)
            {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }), datas);
    }

    public boolean isGroup()
    {
        boolean flag = false;
        // For "a,b", split gives 2 parts, so the result is true; a single id or a blank string
        // gives false.
        if (StringUtils.isNotBlank(taskIds) && taskIds.split(",").length > 1)
        {
            flag = true;
        }
        return flag;
    }

    public void refreshPage()
    {
        // Sends the list request again and replaces orderList when it succeeds.
        showData();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The periodic redraw runs only while the page is in the foreground.
        startTimer();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        stopTimer();
    }
    /**
     * Created with no arguments, so it runs on the thread that created the activity. Each tick
     * redraws the rows from the adapter's current data without sending a new request.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg)
        {
            if (msg.what == REFRESH_TIME)
            {
                if (signLackAdapter != null)
                {
                    signLackAdapter.notifyDataSetChanged();
                }
            }
        }

        ;
    };

    private void startTimer()
    {
        if (timer == null)
        {
            // The initial delay of 0 redraws right away on resume, then every
            // Constant.REFRESH_CYCLE ms.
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

    /**
     * Cancels both objects and sets them to null. java.util.Timer will not schedule on a cancelled
     * timer or task, so the next startTimer must create new ones.
     */
    private void stopTimer()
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
}
