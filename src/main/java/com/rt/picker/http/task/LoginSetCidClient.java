/*
 * Posts to the setCid endpoint and calls onSuccess with null when errorCode is 0. Other outcomes
 * are left to the onFail calls made inside handlePostExecute.
 */
package com.rt.picker.http.task;

import android.util.Log;

import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;

public class LoginSetCidClient extends BaseAsyncTask{

    public LoginSetCidClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "login/setCid";
    }

    @Override
    protected void onPostExecute(String result) {
        ApiResult apiResult = this.handlePostExecute(result);

        boolean isSuccess = false;
        try {
            // No body is read, so a successful reply carries no data to the listener.
            if(apiResult.getApiResponse() != null && apiResult.getApiResponse().getErrorCode() == 0){
                isSuccess = true;
            }
        } catch (Exception e) {
            Log.d("HTTP_TAG", Log.getStackTraceString(e));
            listener.onFail(998, x.app().getString(R.string.network_suck));
        }
        // 处理返回值
        if (isSuccess) {
            // 返回信息
            listener.onSuccess(null);
        }
    }
}
