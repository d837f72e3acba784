/*
 * Posts a password reset. When errorCode is 0 it passes the whole ApiResult, envelope and raw
 * body, to onSuccess; failures come from handlePostExecute.
 */
package com.rt.picker.http.task;

import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;

public class LoginSetPasswordHttpClient extends BaseAsyncTask {

    public LoginSetPasswordHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "login/resetPwd";
    }

    @Override
    protected void onPostExecute(String result) {
        ApiResult apiResult = this.handlePostExecute(result);

        boolean isSuccess = false;
        try {
            if(apiResult.getApiResponse() != null && apiResult.getApiResponse().getErrorCode() == 0){
                isSuccess = true;
            }
        } catch (Exception e) {
            listener.onFail(998, x.app().getString(R.string.network_suck));
        }
        // 处理返回值
        if (isSuccess) {
            // The listener receives ApiResult rather than a parsed model, so it must read getBody
            // itself.
            listener.onSuccess(apiResult);
        }

    }
}
