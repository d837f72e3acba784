/*
 * Loads a page of claimable picking tasks from picking/queryPendingClaim into a
 * PickerOrderPageListModel. It stamps each order with the response's server time and a device
 * timestamp, then passes the page to onSuccess. An exception yields onFail with code 998, and a
 * non-zero error code gets no callback from this method.
 */
package com.rt.picker.http.task;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.model.page.PickerOrderPageListModel;

import java.util.Date;

/**
 * 获取待领取任务列表
 */
public class PickerGetReceiveTaskListHttpClient extends BaseAsyncTask {

    public PickerGetReceiveTaskListHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "picking/queryPendingClaim";
    }

    @Override
    protected void onPostExecute(String result) {
        boolean isSuccess = false;
        PickerOrderPageListModel list = null;
        ApiResult data = handlePostExecute(result);
        try {
            if (data.getApiResponse() != null && data.getApiResponse().getErrorCode() == 0) {
                // Gson returns null for a null body. The null checks below then skip the
                // timestamps, and null is still handed to onSuccess.
                list = new Gson().fromJson(data.getBody(), new TypeToken<PickerOrderPageListModel>() {
                }.getType());
                if (list != null && list.getList() != null) {
                    for (PickerOrderModel model : list.getList()) {
                        // All orders share one server time, while each takes its own device time
                        // reading inside the loop.
                        model.setAppTime(new Date().getTime());
                        model.setServerTime(data.getApiResponse().getServerTime());
                    }
                }
                isSuccess = true;
            }
        } catch (Exception e) {
            Log.d("HTTP_TAG", Log.getStackTraceString(e));
            listener.onFail(998, x.app().getString(R.string.network_suck));
        }
        if (isSuccess) {
            listener.onSuccess(list);
        }
    }
}
