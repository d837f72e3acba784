/*
 * Lists store users from "setting/queryStoreUserList": the body is parsed into a
 * UserInfoPageListModel and only getUserList() is sent to onSuccess. A null parse result or a
 * parse exception becomes onFail(998).
 */
package com.rt.picker.http.task;

import com.google.gson.Gson;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;
import com.rt.picker.model.page.UserInfoPageListModel;

public class SettingQueryStoreUserHttpClient extends BaseAsyncTask {

    public SettingQueryStoreUserHttpClient(HttpListener listener){
        super(listener);
    }

    @Override
    protected String getUrl(){
        return "setting/queryStoreUserList";
    }

    @Override
    protected void onPostExecute(String result){
        ApiResult apiResult = handlePostExecute(result);
        boolean result_status = false;
        UserInfoPageListModel userInfoPageListModel = null;
        try {
            if(apiResult.getApiResponse() != null && apiResult.getApiResponse().getErrorCode() == 0){
                // Parsing into the page model rather than a bare list lets Gson read the wrapping
                // object; the list is taken out of it below.
                userInfoPageListModel = new Gson().fromJson(apiResult.getBody(), UserInfoPageListModel.class);
                result_status = true;
            }
        }
        catch (Exception e){
            listener.onFail(998, "数据异常");
        }
        if(result_status){
            // An empty or "null" body parses to null and is reported as a failure.
            if (userInfoPageListModel == null) {
                listener.onFail(998, "数据异常");
            } else {
                // Any other fields of the page model are dropped here; the listener sees just the
                // user list.
                listener.onSuccess(userInfoPageListModel.getUserList());
            }
        }
    }
}
