/*
 * Loads the store's warning thresholds per order channel, shows two editable numbers per channel,
 * and saves them back. The load in exInitAfter builds one row per "threshold" entry, tags it with
 * the channelCode and keeps it in warnItemList. save walks warnItemList in the same order, reads
 * both fields, and rebuilds a list of maps with the same keys. The list is sent only if every
 * field is filled. MyTextWatcher strips leading zeros while the user types.
 */
package com.rt.picker.main.setting.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.base.RTApplication;
import com.rt.picker.base.RTBaseActivity;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.task.SettingQueryStoreWarningHttpClient;
import com.rt.picker.http.task.SettingStoreWarningHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预警设置
 **/
public class WarnSettingActivity extends RTBaseActivity {

    /**
     * 预警设置集合
     * */
    List<View> warnItemList = new ArrayList<View>();

    @Override
    protected int exInitLayout() {
        return R.layout.activity_warn_setting;
    }

    @Override
    protected void exInitBundle() {

    }

    @Override
    protected void exInitAfter() {
        //获取各订单来源的预警设置
        Map<String, Object> queryMap = new HashMap<String, Object>();
        // The store comes from the logged-in user's model.
        queryMap.put("storeId", ((RTApplication)x.app()).getUserModel().getStoreId());
        TaskHttpFacade.sendRequest(new SettingQueryStoreWarningHttpClient(new HttpListener() {
            @Override
            public void onSuccess(Object result) {
                Map hashMap = (Map)result;
                // The response's "threshold" entry is a list of maps, each read for channelCode,
                // channelName, accept_time and deliver_time.
                List<Map> list = (List<Map>)hashMap.get("threshold");

                LinearLayout layout_container = (LinearLayout) findViewById(R.id.setting_container);

                for(int i=0;i<list.size();i++) {
                    Map map = list.get(i);

                    View item = LayoutInflater.from(mContext).inflate(R.layout.item_warn_setting, null);
                    // save reads the channelCode back from this tag to label each entry.
                    item.setTag(map.get("channelCode").toString());
                    TextView orderSource = (TextView)item.findViewById(R.id.orderSource);
                    orderSource.setText(map.get("channelName").toString()+"订单预警设置");

                    EditText acceptTimeEdit = (EditText)item.findViewById(R.id.receiveTime);
                    // accept_time fills the receiveTime field, and deliver_time below fills
                    // completeTime.
                    acceptTimeEdit.setText(map.get("accept_time").toString());
                    // The watcher is added after setText, so the value loaded from the server is
                    // not normalised.
                    acceptTimeEdit.addTextChangedListener(new MyTextWatcher(acceptTimeEdit));

                    EditText deliverTimeEdit = (EditText)item.findViewById(R.id.completeTime);
                    deliverTimeEdit.setText(map.get("deliver_time").toString());
                    deliverTimeEdit.addTextChangedListener(new MyTextWatcher(deliverTimeEdit));

                    layout_container.addView(item);

                    // save reads the field values from these rows.
                    warnItemList.add(item);
                }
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

    @Override
    protected void exInitView() {
        super.exInitView();
        setTitle("预警设置");

        Button button = (Button)findViewById(R.id.saveButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * 保存数据
     * */
    private void save(){
        Map<String, Object> queryMap = new HashMap<String, Object>();
        // The same store id is sent with the save as with the load.
        queryMap.put("storeId", ((RTApplication)x.app()).getUserModel().getStoreId());

        List<Map> list = new ArrayList<Map>();

        //未填数据标志
        boolean allFilled = true;

        // Entries are built in the order the server listed the channels.
        for(int i=0;i<warnItemList.size();i++){
            View item = warnItemList.get(i);
            EditText acceptTime = (EditText)item.findViewById(R.id.receiveTime);
            EditText deliverTime = (EditText)item.findViewById(R.id.completeTime);

            Map map = new HashMap();

            // Uses the channelCode tag set when the row was built.
            map.put("channelCode", item.getTag());

            // An empty field records 0 and clears allFilled. The whole list is still built, but
            // nothing is sent.
            if(acceptTime.getText() != null && !acceptTime.getText().toString().equals("")){
                map.put("accept_time", Integer.parseInt(acceptTime.getText().toString()));
            }else{
                allFilled = false;
                map.put("accept_time", 0);
            }

            if(deliverTime.getText() != null && !deliverTime.getText().toString().equals("")){
                map.put("deliver_time", Integer.parseInt(deliverTime.getText().toString()));
            }else{
                allFilled = false;
                map.put("deliver_time", 0);
            }

            list.add(map);
        }

        // The list is attached before the check, but it is only sent when every field is filled.
        queryMap.put("threshold", list);

        // One blank field anywhere blocks the whole save.
        if(!allFilled){
            Toast.makeText(mContext, "预警设置不能为空！", Toast.LENGTH_SHORT).show();
        }else {
            TaskHttpFacade.sendRequest(new SettingStoreWarningHttpClient(new HttpListener() {
                @Override
                public void onSuccess(Object result) {
                    Toast.makeText(mContext, "预警设置成功", Toast.LENGTH_SHORT).show();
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

    //输入框验证
    public class MyTextWatcher implements TextWatcher{
        /**
         * The field this watcher rewrites.
         */
        private TextView view;
        public MyTextWatcher(TextView view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text longer than one character that starts with "0" is replaced by its int value, so
            // "05" becomes "5" and "00" becomes "0". A lone "0" is kept. The new text triggers
            // this method again but no longer matches, so it stops.
            if(s.length()>1 && s.toString().startsWith("0")){
                view.setText(String.valueOf(Integer.parseInt(s.toString())));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
