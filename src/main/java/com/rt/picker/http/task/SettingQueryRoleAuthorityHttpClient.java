/*
 * Queries "setting/queryRoleByAuthority" and passes the whole parsed RoleAuthorityModel to the
 * listener on error code 0; parse exceptions report failure code 1.
 */
package com.rt.picker.http.task;

import com.google.gson.Gson;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;
import com.rt.picker.model.RoleAuthorityModel;

public class SettingQueryRoleAuthorityHttpClient extends BaseAsyncTask {

    public SettingQueryRoleAuthorityHttpClient(HttpListener listener){
        super(listener);
    }

    @Override
    protected String getUrl(){
        return "setting/queryRoleByAuthority";
    }

    @Override
    protected void onPostExecute(String result){
        ApiResult apiResult = handlePostExecute(result);
        boolean result_status = false;
        RoleAuthorityModel roleAuthorityModel = null;
        try {
            if(apiResult.getApiResponse() != null && apiResult.getApiResponse().getErrorCode() == 0){
                // Same model type as the authority-info request, but here the full object is
                // delivered rather than one of its getters.
                roleAuthorityModel = new Gson().fromJson(apiResult.getBody(), RoleAuthorityModel.class);
                result_status = true;
            }
        }
        catch (Exception e){
            listener.onFail(1, "数据异常");
        }
        if(result_status){
            // With no null check before this call, an empty or "null" body reaches the listener as
            // a null model.
            listener.onSuccess(roleAuthorityModel);
        }
    }
}
