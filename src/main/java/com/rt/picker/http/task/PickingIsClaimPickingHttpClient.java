/*
 * Asks "picking/isClaimPickingByUser" whether a claim exists and passes the "isClaim" flag to the
 * listener as a Boolean on error code 0; parse and cast problems become onFail(998).
 */
package com.rt.picker.http.task;

import com.google.gson.Gson;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;

import java.util.Map;

public class PickingIsClaimPickingHttpClient extends BaseAsyncTask {

    public PickingIsClaimPickingHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "picking/isClaimPickingByUser";
    }

    @Override
    protected void onPostExecute(String result) {
        ApiResult apiResult = handlePostExecute(result);
        boolean result_status = false;
        boolean isClaim = false;
        try {
            if (apiResult.getApiResponse() != null && apiResult.getApiResponse().getErrorCode() == 0) {
                Map map = new Gson().fromJson(apiResult.getBody(), Map.class);
                // A missing "isClaim" key unboxes null and throws NullPointerException, and a
                // non-boolean value such as a string throws ClassCastException; both land in the
                // catch below.
                isClaim = (Boolean) map.get("isClaim");
                result_status = true;
            }
        } catch (Exception e) {
            listener.onFail(998, "数据异常");
        }
        if (result_status) {
            listener.onSuccess(isClaim);
        }
    }
}
