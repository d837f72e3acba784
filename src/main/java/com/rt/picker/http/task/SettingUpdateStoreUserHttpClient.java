/*
 * Updates a store user via "setting/setingStoreUser"; on error code 0 the listener receives the
 * raw ApiResult, and no response body is parsed.
 */
package com.rt.picker.http.task;

import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;

public class SettingUpdateStoreUserHttpClient extends BaseAsyncTask {

    public SettingUpdateStoreUserHttpClient(HttpListener listener){
        super(listener);
    }

    @Override
    protected String getUrl(){
        return "setting/setingStoreUser";
    }

    @Override
    protected void onPostExecute(String result){
        ApiResult apiResult = handlePostExecute(result);
        boolean result_status = false;
        try {
            if(apiResult.getApiResponse() != null && apiResult.getApiResponse().getErrorCode() == 0){
                result_status = true;
            }
        }
        catch (Exception e){
            listener.onFail(998, "数据异常");
        }
        if(result_status){
            // Passing the ApiResult leaves reading any returned fields to the listener.
            listener.onSuccess(apiResult);
        }
    }
}
