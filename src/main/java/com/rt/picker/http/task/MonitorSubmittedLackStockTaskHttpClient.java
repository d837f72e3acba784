/*
 * Submits out-of-stock handling to the server and reports only the outcome. No payload is parsed,
 * and on success the listener receives the raw response string. Unlike most of these tasks, a
 * missing ApiResponse or a non-zero error code also produces onFail with code 998, not silence.
 */
package com.rt.picker.http.task;

import android.util.Log;

import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;

/**
 * 提交缺货处理
 */
public class MonitorSubmittedLackStockTaskHttpClient  extends BaseAsyncTask {

    public MonitorSubmittedLackStockTaskHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "monitor/submittedOutOfStockProcessing";
    }

    @Override
    protected void onPostExecute(String result) {
        boolean isSuccess = false;
        ApiResult data = handlePostExecute(result);
        try {
            if (data.getApiResponse() != null && data.getApiResponse().getErrorCode() == 0) {
                Log.d("com.rt.picker.http.task", data.getBody());
                isSuccess = true;
            }
        } catch (Exception e) {
            Log.d("HTTP_TAG", Log.getStackTraceString(e));
            listener.onFail(998, x.app().getString(R.string.network_suck));
            // Returning here stops the else branch below from sending a second onFail after the
            // exception path has already sent one.
            return;
        }
        if (isSuccess) {
            // The listener gets the full raw JSON text, not a parsed model.
            listener.onSuccess(result);
        } else {
            listener.onFail(998, x.app().getString(R.string.network_suck));
        }
    }
}
