/*
 * Receives callbacks from the push SDK's intent service. A non-empty transmitted payload is
 * decoded to a String and handed to the application as a Message whose what is 0 and whose obj is
 * that text. The first client id received is stored on the application. If a user model exists at
 * that moment, the id is also sent to the server through LoginSetCidClient. The other callbacks
 * either do nothing or only log.
 */
package com.rt.picker.getui;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.rt.lib.core.xutils.x;
import com.rt.picker.base.RTApplication;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.task.LoginSetCidClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class GetuiIntentService extends GTIntentService {

    public GetuiIntentService() {
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        Log.d("PUSH_TAG", msg.toString());
        Log.d("PUSH_TAG", "receiver payload 开始接收消息");
        if (payload != null) {
            // Decodes the payload with the platform default charset, which is UTF-8 on Android. An
            // empty or null payload sends no message.
            String data = new String(payload);
            if (data.length() > 0) {
                Log.d("PUSH_TAG", "receiver payload 内容：" + data);
                Message msgData = Message.obtain();
                msgData.what = 0;
                msgData.obj = data;
                // The cast of x.app() and the sendMessage call run inside a try block, so any
                // exception is logged and the SDK callback still returns normally.
                try {
                    ((RTApplication) x.app()).sendMessage(msgData);
                } catch (Exception e) {
                    Log.d("PUSH_TAG", Log.getStackTraceString(e));
                }
            }
        }
        Log.d("PUSH_TAG", "receiver payload 结束接收消息");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // isBlank is true for null, empty or whitespace. So only the first id is stored; a later,
        // different id is just logged and never stored or bound.
        if(StringUtils.isBlank(((RTApplication) x.app()).getCID())) {
            ((RTApplication) x.app()).setCID(clientid);
            // With no user model, the id is only kept locally and no bind request is sent.
            if(((RTApplication) x.app()).getUserModel() != null) {
                Map<String, Object> queryMap = new HashMap<String, Object>();
                queryMap.put("cid", clientid);
                // The outcome is only logged. A failed bind leaves CID set, so this method will
                // not send the request again.
                TaskHttpFacade.sendRequest(new LoginSetCidClient(new HttpListener(){

                    @Override
                    public void onSuccess(Object object) {
                        Log.d("PUSH_TAG", "绑定CID成功");
                    }

                    @Override
                    public void onFail(int state, String errMessage) {
                        Log.d("PUSH_TAG", "绑定CID失败");
                    }

                    @Override
                    public void noNetwork(String errMessage) {
                        Log.d("PUSH_TAG", "绑定CID失败");
                    }
                }), queryMap);
            }
        }

        Log.d("PUSH_TAG", "onReceiveClientId -> clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("PUSH_TAG", "onReceiveCommandResult -> " + cmdMessage);
    }

}
