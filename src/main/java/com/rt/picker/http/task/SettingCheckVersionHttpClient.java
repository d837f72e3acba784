/*
 * Calls "monitor/checkVersion" and parses the body into a VersionInfoModel for the listener when
 * the API response has error code 0.
 */
package com.rt.picker.http.task;

import com.google.gson.Gson;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;
import com.rt.picker.model.VersionInfoModel;

public class SettingCheckVersionHttpClient extends BaseAsyncTask {

    public SettingCheckVersionHttpClient(HttpListener listener){
        super(listener);
    }

    @Override
    protected String getUrl(){
        return "monitor/checkVersion";
    }

    @Override
    protected void onPostExecute(String result){
        ApiResult apiResult = handlePostExecute(result);
        boolean result_status = false;
        VersionInfoModel versionInfo = null;
        try {
            if(apiResult.getApiResponse() != null && apiResult.getApiResponse().getErrorCode() == 0){
                // Gson fills only fields whose JSON names match VersionInfoModel's; an empty or
                // "null" body gives null, which is still passed to onSuccess.
                versionInfo = new Gson().fromJson(apiResult.getBody(), VersionInfoModel.class);
                result_status = true;
            }
        }
        catch (Exception e){
            // Malformed JSON raises a Gson exception caught here, so the caller sees onFail(998)
            // instead of a success.
            listener.onFail(998, "数据异常");
        }
        if(result_status){
            listener.onSuccess(versionInfo);
        }
    }
}
