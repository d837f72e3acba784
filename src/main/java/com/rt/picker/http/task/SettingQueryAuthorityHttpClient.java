/*
 * Fetches authority info from "setting/queryAuthorityInfo", parses it into a RoleAuthorityModel
 * and hands only its getAuthorityEnum() result to the listener. Parse errors and a null parse
 * result both use failure code 1.
 */
package com.rt.picker.http.task;

import com.google.gson.Gson;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;
import com.rt.picker.model.RoleAuthorityModel;

public class SettingQueryAuthorityHttpClient extends BaseAsyncTask {

    public SettingQueryAuthorityHttpClient(HttpListener listener){
        super(listener);
    }

    @Override
    protected String getUrl(){
        return "setting/queryAuthorityInfo";
    }

    @Override
    protected void onPostExecute(String result){
        ApiResult apiResult = handlePostExecute(result);
        boolean result_status = false;
        RoleAuthorityModel authorityModels = null;
        try {
            if(apiResult.getApiResponse() != null && apiResult.getApiResponse().getErrorCode() == 0){
                // Gson maps matching JSON names onto RoleAuthorityModel fields; fields absent from
                // the JSON keep their default values.
                authorityModels = new Gson().fromJson(apiResult.getBody(), RoleAuthorityModel.class);
                result_status = true;
            }
        }
        catch (Exception e){
            // If the parse throws, result_status stays false, so this is the only callback made
            // for that response.
            listener.onFail(1, "数据异常");
        }
        if(result_status){
            // The listener receives only getAuthorityEnum(), not the whole RoleAuthorityModel.
            // An empty or "null" body parses to null and is reported as a failure.
            if (authorityModels == null) {
                listener.onFail(1, "数据异常");
            } else {
                listener.onSuccess(authorityModels.getAuthorityEnum());
            }
        }
    }
}
