/*
 * Sets the user's work status via "setting/setingUserWorkStatus"; success is signalled with
 * onSuccess(null) because the reply body is not used.
 */
package com.rt.picker.http.task;

import android.util.Log;

import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;

public class SettingSetUserWorkStatusHttpClient extends BaseAsyncTask {

    public SettingSetUserWorkStatusHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "setting/setingUserWorkStatus";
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
            // The stack trace is logged under "HTTP_TAG" and the listener gets code 998 with the
            // R.string.network_suck text, matching the work-status query.
            Log.d("HTTP_TAG", Log.getStackTraceString(e));
            listener.onFail(998, x.app().getString(R.string.network_suck));
        }
        if (result_status) {
            // The null payload means callers learn only that the call succeeded, not any returned
            // value.
            listener.onSuccess(null);
        }
    }
}
