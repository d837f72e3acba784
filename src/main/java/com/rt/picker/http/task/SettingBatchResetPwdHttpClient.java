/*
 * Sends a batch password reset to "setting/batchResetPwd" and reports success with the raw
 * ApiResult when the error code is 0, without reading the body.
 */
package com.rt.picker.http.task;

import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;

public class SettingBatchResetPwdHttpClient extends BaseAsyncTask {

    public SettingBatchResetPwdHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "setting/batchResetPwd";
    }

    @Override
    protected void onPostExecute(String result) {
        ApiResult apiResult = handlePostExecute(result);
        boolean result_status = false;
        try {
            if (apiResult.getApiResponse() != null && apiResult.getApiResponse().getErrorCode() == 0) {
                result_status = true;
            }
        } catch (Exception e) {
            listener.onFail(998, "数据异常");
        }
        if (result_status) {
            // The listener gets the ApiResult itself, so any field it needs from the response has
            // to be read from there.
            listener.onSuccess(apiResult);
        }
    }
}
