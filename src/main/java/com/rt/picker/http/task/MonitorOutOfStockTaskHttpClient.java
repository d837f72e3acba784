/*
 * Fetches the out-of-stock warning orders and passes them to the listener as a List of
 * PickerOrderModel. The order array is read from body.list of the raw response, after
 * handlePostExecute has checked the error code. No server or app timestamps are set on these
 * orders.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 出货单中缺货查询
 */
public class MonitorOutOfStockTaskHttpClient extends BaseAsyncTask {

    public MonitorOutOfStockTaskHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "monitor/queryOutOfStockWarningInfo";
    }

    @Override
    protected void onPostExecute(String result) {
        boolean isSuccess = false;
        List<PickerOrderModel> list = null;
        ApiResult data = handlePostExecute(result);
        try {
            // A response without ApiResponse, or with a non-zero error code, gets no listener call
            // from this method.
            if (data.getApiResponse() != null && data.getApiResponse().getErrorCode() == 0) {
                Log.d("com.rt.picker.http.task", data.getBody() + "");
                JSONObject jsonObject = new JSONObject(result).getJSONObject("body");
                // getString turns the "list" value into JSON text for Gson. A missing "body" or
                // "list" key throws and is reported through the catch with code 998.
                String listJson = jsonObject.getString("list");
                list = new Gson().fromJson(listJson, new TypeToken<ArrayList<PickerOrderModel>>() {
                }.getType());
                isSuccess = true;
            }
        } catch (Exception e) {
            Log.d("HTTP_TAG", Log.getStackTraceString(e));
            listener.onFail(998, x.app().getString(R.string.network_suck));
        }
        if (isSuccess) {
            // Nothing dereferences list before this point, so a list that Gson returned as null
            // reaches here. That case is reported as a failure with code 998 instead of an empty
            // success.
            if (list != null) {
                listener.onSuccess(list);
            } else {
                listener.onFail(998, x.app().getString(R.string.network_suck));
            }
        }
    }
}
