/*
 * Reads the user's work status from "setting/queryUserWorkStatus" as an untyped Map and delivers
 * the "status" entry to the listener as an int. Parse errors, an empty body and a missing "status"
 * key all end in onFail(998) with the R.string.network_suck text.
 */
package com.rt.picker.http.task;

import android.util.Log;

import com.google.gson.Gson;
import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;

import java.util.Map;

public class SettingGetUserWorkStatusHttpClient extends BaseAsyncTask {

    public SettingGetUserWorkStatusHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "setting/queryUserWorkStatus";
    }

    @Override
    protected void onPostExecute(String result) {
        ApiResult apiResult = handlePostExecute(result);
        boolean result_status = false;
        Map map = null;
        try {
            if (apiResult.getApiResponse() != null && apiResult.getApiResponse().getErrorCode() == 0) {
                map = new Gson().fromJson(apiResult.getBody(), Map.class);
                result_status = true;
            }
        } catch (Exception e) {
            // The stack trace is logged under "HTTP_TAG" before the failure callback.
            Log.d("HTTP_TAG", Log.getStackTraceString(e));
            listener.onFail(998, x.app().getString(R.string.network_suck));
        }
        if (result_status) {
            // A body like {} parses to a map without "status", and an empty body gives a null map;
            // both are reported as failures rather than as a success with no value.
            if (map == null || map.get("status") == null) {
                listener.onFail(998, x.app().getString(R.string.network_suck));
            } else {
                // Gson parses JSON numbers in an untyped Map as Double
                int status = (int) (double) (Double) map.get("status");
                // The Double is unwrapped to double before the int cast because a Double object
                // cannot be cast straight to int: 1.0 becomes 1, and 2.7 would truncate to 2.
                listener.onSuccess(status);
            }

        }
    }
}
