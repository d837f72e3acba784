/*
 * Posts a batch claim to picking/batchPickingClaim and reports only success or failure. Error code
 * 0 gives onSuccess(null), and an exception gives onFail with code 998. Other error codes get no
 * callback here.
 */
package com.rt.picker.http.task;

import android.util.Log;

import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;

/**
 * 批量确认领取
 */
public class PickerClaimTaskHttpClient extends BaseAsyncTask {
    public PickerClaimTaskHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "picking/batchPickingClaim";
    }

    @Override
    protected void onPostExecute(String result) {
        boolean isSuccess = false;
        ApiResult data = handlePostExecute(result);
        try {
            if (data.getApiResponse() != null && data.getApiResponse().getErrorCode() == 0) {
                isSuccess = true;
            }
        } catch (Exception e) {
            Log.d("HTTP_TAG", Log.getStackTraceString(e));
            listener.onFail(998, x.app().getString(R.string.network_suck));
        }
        if (isSuccess) {
            // No response data is forwarded, so a listener cannot read claim details from this
            // callback.
            listener.onSuccess(null);
        }
    }
}
