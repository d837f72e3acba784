/*
 * Requests a page of orders from receipt/queryKpOrderByList and hands the listener an
 * OrderPageListModel. The model is parsed straight from the body that handlePostExecute extracted.
 * The listener gets onSuccess when the error code is 0 and onFail with 998 on an exception;
 * otherwise this method makes no call.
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

/**
 * 获取订单列表
 */
public class OrderQueryFnOrderByListHttpClient extends BaseAsyncTask {

    public OrderQueryFnOrderByListHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "receipt/queryKpOrderByList";
    }

    @Override
    protected void onPostExecute(String result) {
        boolean isSuccess = false;
        OrderPageListModel list = null;
        ApiResult data = handlePostExecute(result);
        try {
            if (data.getApiResponse() != null && data.getApiResponse().getErrorCode() == 0) {
                // Gson maps the body object onto OrderPageListModel. A null body gives a null
                // model, which is still passed to onSuccess because nothing checks it.
                list = new Gson().fromJson(data.getBody(), new TypeToken<OrderPageListModel>() {
                }.getType());
                isSuccess = true;
            }
        } catch (Exception e) {
            Log.d("HTTP_TAG", Log.getStackTraceString(e));
            listener.onFail(998, x.app().getString(R.string.network_suck));
        }
        // isSuccess stays false after an exception, so onFail and onSuccess are never both called.
        if (isSuccess) {
            listener.onSuccess(list);
        }
    }
}
