/*
 * Fetches picking orders that no one has claimed yet. It stamps each order with the server time
 * from the envelope and the device time at which the reply was processed, then passes the list to
 * onSuccess. Envelope errors come from handlePostExecute, and parsing errors are reported here as
 * 998.
 */
package com.rt.picker.http.task;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;
import com.rt.picker.model.PickerOrderModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MonitorNoClaimPickTaskHttpClient extends BaseAsyncTask {
    public MonitorNoClaimPickTaskHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "monitor/queryNoClaimPickingOrderWarningInfo";
    }

    @Override
    protected void onPostExecute(String result) {
        ApiResult apiResult = this.handlePostExecute(result);

        boolean isSuccess = false;
        List<PickerOrderModel> pickerOrderModelList = null;
        Gson gson = new Gson();
        try {

            if(apiResult.getApiResponse() != null && apiResult.getApiResponse().getErrorCode() == 0){
                // Logs the raw body text at debug level before parsing.
                Log.d("com.rt.picker.http.task", "" + apiResult.getBody());

                // The full raw reply is parsed again rather than apiResult's body string, and
                // body.list is read from it. If body is not a JSON object or has no list key, this
                // throws and ends in 998.
                JSONObject jsonObject = new JSONObject(result);
                String data = jsonObject.getJSONObject("body").getString("list");
                pickerOrderModelList = gson.fromJson(data, new TypeToken<ArrayList<PickerOrderModel>>() {}.getType());
                for (PickerOrderModel pickerOrderModel : pickerOrderModelList
                        ) {
                    // Every order gets the same serverTime, and an appTime in epoch milliseconds
                    // taken while the list is processed.
                    pickerOrderModel.setServerTime(apiResult.getApiResponse().getServerTime());
                    pickerOrderModel.setAppTime(new Date().getTime());
                }
                isSuccess = true;
            }
        } catch (Exception e) {
            Log.d("HTTP_TAG", Log.getStackTraceString(e));
            listener.onFail(998, x.app().getString(R.string.network_suck));
        }

        if(isSuccess)
        {
            if(null != pickerOrderModelList)
            {
                // An empty JSON array gives an empty list, which is still reported as success.
                listener.onSuccess(pickerOrderModelList);
            }
            else
            {
                listener.onFail(998,x.app().getString(R.string.network_suck));
            }
        }
    }
}
