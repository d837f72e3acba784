/*
 * Starts API calls. It wraps the caller's data in an envelope of device facts and an optional
 * token, serializes the envelope to JSON, and signs it with an MD5 of that JSON plus the salt. It
 * then starts the given BaseAsyncTask on the shared thread pool with the resulting map. Without a
 * network the task is not started, and only the listener's noNetwork is called. log sends a
 * separate diagnostic record through LogHttpClient, with no envelope and no signature.
 */
package com.rt.picker.http;

import android.os.AsyncTask;

import com.rt.lib.core.xutils.common.util.MD5;
import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.base.RTApplication;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.task.LogHttpClient;
import com.rt.picker.model.LogModel;
import com.rt.picker.utils.GsonUtil;
import com.rt.picker.utils.NetworkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class TaskHttpFacade {

    public static void sendRequest(BaseAsyncTask task, Map data, boolean isNeedToken) {
        send(task, data, isNeedToken);
    }

    /**
     * The map and list overloads always ask for the token.
     */
    public static void sendRequest(BaseAsyncTask task, Map data) {
        send(task, data, true);
    }

    public static void sendRequest(BaseAsyncTask task, List data) {
        send(task, data, true);
    }

    private static void send(BaseAsyncTask task, Object data, boolean isNeedToken) {
        HttpListener listener = task.getListener();
        if (NetworkUtil.isNetworkConnected()) {
            Map params = new HashMap();

            params.put("deviceId", MobileClientSettings.get().getDeviceId());
            params.put("osType", 1);
            params.put("osVersionNo", MobileClientSettings.get().getOSVersion());

            params.put("appVersionNo", MobileClientSettings.get().getVersionName());
            params.put("viewSize", MobileClientSettings.get().getViewSize());

            // The token is added only when it is requested and non-blank, so a request made before
            // login leaves it out.
            if (isNeedToken) {
                String token = ((RTApplication) x.app()).getToken();
                if (StringUtils.isNotBlank(token)) {
                    params.put("token", token);
                }
            }
            // Null data leaves out the body key; otherwise the data is nested under body in the
            // same JSON.
            if (data != null) {
                params.put("body", data);
            }
            String jsonStr = GsonUtil.GsonString(params);
            Map requestParams = new HashMap();
            requestParams.put("data", jsonStr);
            // The server receives the JSON text under data and its signature under paramsMD5. The
            // signature covers exactly the string sent, so jsonStr must stay unchanged after this
            // point.
            requestParams.put("paramsMD5", MD5.getParamMD5(jsonStr + ApiClientSettings.getMd5Salt()));
            // An AsyncTask can be executed only once, so each request needs a new task instance.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParams);
        } else {
            if (listener != null) {
                listener.noNetwork("断网了~T_T~请检查网络连接后再试");
            }
        }
    }

    public static void log(String code, String msg) {
        LogHttpClient logHttpClient = new LogHttpClient();
        LogModel log = new LogModel();
        log.setAppVersion(MobileClientSettings.get().getVersionName());
        log.setCode(code);
        log.setMsg(msg);
        log.setUrl(x.app().getResources().getString(R.string.version));
        // The url field carries the version resource string rather than an address.
        log.setLogProject(3);

        Map params = new HashMap();
        params.put("content", GsonUtil.GsonString(log));
        logHttpClient.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
