/*
 * Fetches a page of monitored orders. When errorCode is 0 it deserializes the body into an
 * OrderPageListModel and passes that to onSuccess.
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
import com.rt.picker.model.page.OrderPageListModel;

public class MonitorGetOrderListHttpClient extends BaseAsyncTask {
    public MonitorGetOrderListHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "monitor/queryOrderInfo";
    }

    @Override
    protected void onPostExecute(String result) {
        ApiResult apiResult = this.handlePostExecute(result);

        boolean isSuccess = false;
        OrderPageListModel pageListModel = null;
        try {
            if (apiResult.getApiResponse() != null && apiResult.getApiResponse().getErrorCode() == 0) {
                Gson gson = new Gson();
                // The anonymous TypeToken resolves to the plain OrderPageListModel type. A null
                // body gives a null model, which still goes to onSuccess because isSuccess is
                // already true. Malformed JSON throws and is reported as 998.
                pageListModel = gson.fromJson(apiResult.getBody(), new TypeToken<OrderPageListModel>() {
                }.getType());
                isSuccess = true;
            }
        } catch (Exception e) {
            Log.d("HTTP_TAG", Log.getStackTraceString(e));
            listener.onFail(998, x.app().getString(R.string.network_suck));
        }

        if (isSuccess) {
            listener.onSuccess(pageListModel);
        }

    }
}
