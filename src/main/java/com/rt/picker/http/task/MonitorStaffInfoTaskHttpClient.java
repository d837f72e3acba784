/*
 * Fetches the store's staff shift records and passes them to the listener as a List of
 * DutyCourseModel. Unlike the tasks that dig out body.list, the body string held by the ApiResult
 * is parsed directly as a JSON array. The listener gets onSuccess only when the error code is 0
 * and the list is not null.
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
import com.rt.picker.model.DutyCourseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取员工班次状态
 */
public class MonitorStaffInfoTaskHttpClient extends BaseAsyncTask {

    public MonitorStaffInfoTaskHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "monitor/queryStoreStaffInfo";
    }

    @Override
    protected void onPostExecute(String result) {
        boolean isSuccess = false;
        List<DutyCourseModel> list = null;
        ApiResult data = handlePostExecute(result);
        try {
            if (data.getApiResponse() != null && data.getApiResponse().getErrorCode() == 0) {
                Log.d("com.rt.picker.http.task", data.getBody() + "");
                // The body must be a JSON array. An object or malformed text makes Gson throw, and
                // the catch reports code 998.
                list = new Gson().fromJson(data.getBody(), new TypeToken<ArrayList<DutyCourseModel>>() {
                }.getType());
                isSuccess = true;
            }
        } catch (Exception e) {
            Log.d("HTTP_TAG", Log.getStackTraceString(e));
            listener.onFail(998, x.app().getString(R.string.network_suck));
        }
        if (isSuccess) {
            // Gson returns null for a null body, so an empty body ends up in the else branch as a
            // failure, not as an empty list.
            if (list != null) {
                listener.onSuccess(list);
            } else {
                listener.onFail(998, x.app().getString(R.string.network_suck));
            }
        }
    }
}
