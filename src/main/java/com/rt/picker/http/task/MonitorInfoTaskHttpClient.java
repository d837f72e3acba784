/*
 * Fetches store staff monitoring info, parses the body into a MonitorInfoModel and passes it to
 * onSuccess.
 */
package com.rt.picker.http.task;

import android.util.Log;

import com.google.gson.Gson;
import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;
import com.rt.picker.model.MonitorInfoModel;

public class MonitorInfoTaskHttpClient  extends BaseAsyncTask {
    public MonitorInfoTaskHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "monitor/queryStoreStaffMonitoringInfo";
    }

    @Override
    protected void onPostExecute(String result) {
        ApiResult apiResult = this.handlePostExecute(result);

        boolean isSuccess = false;
        MonitorInfoModel monitorInfo = null;
        try {
            if(apiResult.getApiResponse() != null && apiResult.getApiResponse().getErrorCode() == 0){
                Gson gson = new Gson();
                monitorInfo = gson.fromJson(apiResult.getBody(), MonitorInfoModel.class);
                isSuccess = true;
            }
        } catch (Exception e) {
            Log.d("HTTP_TAG", Log.getStackTraceString(e));
            listener.onFail(998, x.app().getString(R.string.network_suck));
        }

        // A successful envelope whose body parses to null, e.g. a null or empty body string, ends
        // in onFail 998 here instead of in success.
        if(isSuccess)
        {
            if(null != monitorInfo)
            {
                listener.onSuccess(monitorInfo);
            }
            else
            {
                listener.onFail(998,x.app().getString(R.string.network_suck));
            }
        }
    }
}
