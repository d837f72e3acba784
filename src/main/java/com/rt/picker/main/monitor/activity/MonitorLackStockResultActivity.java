/*
 * Lets the user pick a result for a stock-shortage record and submit it. The record id comes from
 * the launching intent, and the radio group's selected option id is sent as the "type" parameter.
 * The remark field is shown and sent only for option "4". After a successful response the activity
 * returns RESULT_FIRST_USER to its caller and closes; a failure only shows the server or network
 * message.
 */
package com.rt.picker.main.monitor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rt.picker.R;
import com.rt.picker.base.RTBaseActivity;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.task.MonitorSubmittedLackStockTaskHttpClient;
import com.rt.picker.utils.RTUtils;
import com.rt.picker.widget.model.RadioGroupItem;
import com.rt.picker.widget.view.RadioGroupButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorLackStockResultActivity extends RTBaseActivity implements View.OnClickListener{
    /* 缺货确认ID */
    private int pickerOrderId = 0;

    private EditText pickingRemarkText;

    private RadioGroupButton radioGroupButton;

    @Override
    protected int exInitLayout() {
        return R.layout.activity_monitor_lack_stock_result;
    }

    @Override
    protected void exInitBundle() {
        pickerOrderId = getIntent().getIntExtra("id",0);
    }

    @Override
    protected void exInitView() {
        super.exInitView();
        setTitle("缺货处理结果");

        pickingRemarkText = (EditText) findViewById(R.id.pickingRemarkText);

        radioGroupButton = (RadioGroupButton) findViewById(R.id.radioGroupButton);
        // Option "1" is passed as the initial selection, so a submit without touching the group
        // sends type "1".
        radioGroupButton.initView(mContext,createOption(),"1");
        radioGroupButton.setListener(new RadioGroupButton.RadioGroupButtonListener() {
            @Override
            public void onClick(View view,RadioGroupItem radioGroupItem) {
                // Visibility is the only state tied to option "4" here; httpSubmitTask checks the
                // selected type again rather than the field's visibility.
                if("4".equals(radioGroupItem.getId())){
                    pickingRemarkText.setVisibility(View.VISIBLE);
                }else{
                    pickingRemarkText.setVisibility(View.GONE);
                }
            }
        });

        Button completeBtn = (Button) findViewById(R.id.completeBtn);
        completeBtn.setOnClickListener(this);
    }

    protected List<RadioGroupItem> createOption(){
        List<RadioGroupItem> optionList = new ArrayList<>();
        optionList.add(new RadioGroupItem("1","已备货"));
        optionList.add(new RadioGroupItem("2","整单退货"));
        optionList.add(new RadioGroupItem("3","换货"));
        optionList.add(new RadioGroupItem("4","其他"));
        return optionList;
    }

    @Override
    protected void exInitAfter() {

    }

    @Override
    public void onClick(View v) {
        httpSubmitTask();
    }

    private void httpSubmitTask(){
        String type = radioGroupButton.getValue();
        Map<String,String> queryMap = new HashMap<>();
        queryMap.put("id",""+pickerOrderId);
        queryMap.put("type",type);
        // Remarks are added only for option "4", so text typed before switching to another option
        // is not sent.
        if("4".equals(type)){
            queryMap.put("pickingRemarks",pickingRemarkText.getText().toString());
        }
        TaskHttpFacade.sendRequest(new MonitorSubmittedLackStockTaskHttpClient(new HttpListener() {
            @Override
            public void onSuccess(Object obj) {
                try{
                    Toast.makeText(mContext,"提交成功",Toast.LENGTH_SHORT).show();
                    // RESULT_FIRST_USER, not RESULT_OK, is the code the caller receives after a
                    // successful submit.
                    setResult(RESULT_FIRST_USER);
                    finish();
                }catch (Exception e){
                    RTUtils.log(e);
                }
            }

            @Override
            public void onFail(int statusCode, String msg) {
                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void noNetwork(String msg) {
                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
            }
        }),queryMap);
    }
}
