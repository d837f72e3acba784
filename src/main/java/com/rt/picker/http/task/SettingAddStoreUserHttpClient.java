/*
 * Sends the add-store-user request to "setting/addStoreUser" and, on error code 0, passes the
 * whole ApiResult to onSuccess; no body is parsed.
 */
package com.rt.picker.http.task;

import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;

public class SettingAddStoreUserHttpClient extends BaseAsyncTask {

    public SettingAddStoreUserHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "setting/addStoreUser";
    }

    @Override
    protected void onPostExecute(String result) {
        ApiResult apiResult = handlePostExecute(result);
        boolean result_status = false;
        try {
            // Nothing in this try parses data, so the catch can only see exceptions from the
            // ApiResult getters; a missing response or a nonzero code calls neither callback here.
            if (apiResult.getApiResponse() != null && apiResult.getApiResponse().getErrorCode() == 0) {
                result_status = true;
            }
        } catch (Exception e) {
            listener.onFail(998, x.app().getString(R.string.network_suck));
        }
        if (result_status) {
            listener.onSuccess(apiResult);
        }
    }
}
