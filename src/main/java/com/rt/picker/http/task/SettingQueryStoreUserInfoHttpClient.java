/*
 * Fetches one store user's details from "setting/queryStoreUserInfo" and delivers the parsed
 * UserInfoModel on error code 0, or onFail(998) if parsing throws.
 */
package com.rt.picker.http.task;

import com.google.gson.Gson;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;
import com.rt.picker.model.UserInfoModel;

public class SettingQueryStoreUserInfoHttpClient extends BaseAsyncTask {

    public SettingQueryStoreUserInfoHttpClient(HttpListener listener){
        super(listener);
    }

    @Override
    protected String getUrl(){
        return "setting/queryStoreUserInfo";
    }

    @Override
    protected void onPostExecute(String result){
        ApiResult apiResult = handlePostExecute(result);
        boolean result_status = false;
        UserInfoModel userInfo = null;
        try {
            if(apiResult.getApiResponse() != null && apiResult.getApiResponse().getErrorCode() == 0){
                // An empty or "null" body parses to null, and that null is passed to onSuccess
                // since nothing checks it before the callback.
                userInfo = new Gson().fromJson(apiResult.getBody(), UserInfoModel.class);
                result_status = true;
            }
        }
        catch (Exception e){
            listener.onFail(998, "数据异常");
        }
        if(result_status){
            // Placed after the try so that an exception from the listener is not reported back as
            // a data failure.
            listener.onSuccess(userInfo);
        }
    }
}
