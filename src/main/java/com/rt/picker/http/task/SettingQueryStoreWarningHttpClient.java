/*
 * Reads store warning settings from "setting/queryStoreWarning" and passes the body to the
 * listener as an untyped Map, without picking out any key.
 */
package com.rt.picker.http.task;

import com.google.gson.Gson;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;

import java.util.Map;

public class SettingQueryStoreWarningHttpClient extends BaseAsyncTask {

    public SettingQueryStoreWarningHttpClient(HttpListener listener){
        super(listener);
    }

    @Override
    protected String getUrl(){
        return "setting/queryStoreWarning";
    }

    @Override
    protected void onPostExecute(String result){
        ApiResult apiResult = handlePostExecute(result);
        boolean result_status = false;
        Map map = null;
        try {
            if(apiResult.getApiResponse() != null && apiResult.getApiResponse().getErrorCode() == 0){
                // With Map.class, Gson builds nested JSON objects as maps, arrays as lists and
                // every number as Double, so the listener must cast values that way; an empty body
                // gives a null map.
                map = new Gson().fromJson(apiResult.getBody(), Map.class);
                result_status = true;
            }
        }
        catch (Exception e){
            listener.onFail(998, "数据异常");
        }
        if(result_status){
            listener.onSuccess(map);
        }
    }
}
