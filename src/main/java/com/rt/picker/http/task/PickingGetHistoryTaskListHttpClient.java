/*
 * Fetches the picking history list from "picking/queryPickingHistory" and hands the parsed
 * PickerOrderPageListModel to the listener. Parsing happens only when an API response is present
 * with error code 0. A parse exception is logged and reported through onFail, and in the remaining
 * cases neither callback is called here.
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
import com.rt.picker.model.page.PickerOrderPageListModel;

public class PickingGetHistoryTaskListHttpClient extends BaseAsyncTask {

    public PickingGetHistoryTaskListHttpClient(HttpListener listener){
        super(listener);
    }

    @Override
    protected String getUrl(){
        return "picking/queryPickingHistory";
    }

    @Override
    protected void onPostExecute(String result){
        ApiResult apiResult = handlePostExecute(result);
        boolean result_status = false;
        PickerOrderPageListModel orderPageList = null;
        try {
            if(apiResult.getApiResponse() != null && apiResult.getApiResponse().getErrorCode() == 0){
                // The anonymous TypeToken names a non-generic type, so this parses the same as
                // passing PickerOrderPageListModel.class; an empty or "null" body yields null.
                orderPageList = new Gson().fromJson(apiResult.getBody(), new TypeToken<PickerOrderPageListModel>(){}.getType());
                result_status = true;
            }
        }
        catch (Exception e){
            Log.d("HTTP_TAG", Log.getStackTraceString(e));
            listener.onFail(998, x.app().getString(R.string.network_suck));
        }
        // onSuccess sits outside the try so that an exception thrown by the listener's own success
        // handler is not caught and turned into an onFail call.
        if(result_status){
            listener.onSuccess(orderPageList);
        }
    }
}
