/*
 * Base class for each API request task. TaskHttpFacade passes a signed parameter map to
 * executeOnExecutor, and doInBackground posts that map to the endpoint path the subclass returns
 * from getUrl. Each subclass then calls handlePostExecute from its onPostExecute to parse the JSON
 * reply. handlePostExecute reports server and transport errors to the HttpListener, and subclasses
 * report success plus failures in parsing their own body. TaskHttpFacade also reads the listener
 * to report a missing network before the task runs.
 */
package com.rt.picker.http;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResponse;
import com.rt.picker.http.model.ApiResult;
import com.rt.picker.utils.DialogUtils;
import com.rt.picker.utils.HttpClientUtil;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public abstract class BaseAsyncTask extends AsyncTask<Map, Object, String> {
    protected HttpListener listener;

    public BaseAsyncTask(HttpListener listener) {
        super();
        this.listener = listener;
    }

    public HttpListener getListener() {
        return this.listener;
    }

    @Override
    protected String doInBackground(Map... params) {
        String url = getUrl();
        String result = null;
        // A blank path skips the request and returns null, which handlePostExecute reports as
        // failure 998.
        if (StringUtils.isNotBlank(url)) {
            Map requestParams = null;
            // Only a single map argument is used; zero or several arguments post with null
            // parameters.
            if (params != null && params.length == 1) {
                requestParams = params[0];
            }

            result = HttpClientUtil.sendPost(ApiClientSettings.convertMerchantUrl(url), requestParams);
        }
        return result;
    }

    protected abstract String getUrl();

    /**
     * The returned ApiResult has apiResponse set only when the reply parsed, and body set only
     * when errorCode is 0. Callers check both before reading the body.
     */
    protected ApiResult handlePostExecute(String result) {
        ApiResult apiResult = new ApiResult();
        try {
            if (StringUtils.isNotBlank(result)) {
                Gson gson = new Gson();
                ApiResponse response = gson.fromJson(result, ApiResponse.class);
                if (response != null) {
                    apiResult.setApiResponse(response);
                    if (response.getErrorCode() != 0) {
                        // 9 and 10 mean the token has expired
                        if (9 == response.getErrorCode()||10 == response.getErrorCode()) {
                            DialogUtils.getInstance().showExpiredDialog(x.app().getString(R.string.token_expired));
                            listener.onFail(response.getErrorCode(), x.app().getString(R.string.token_expired));
                        } else {
                            listener.onFail(response.getErrorCode(), response.getErrorDesc());
                        }
                    } else {
                        // The body is taken from the raw JSON as text so that each subclass can
                        // deserialize it into its own model. A missing body key throws into the
                        // 998 branch after apiResponse has already been set.
                        JSONObject jsonObj = new JSONObject(result);
                        String body = jsonObj.getString("body");
                        apiResult.setBody(body);
                    }
                } else {
                    // In this method 998 covers every local failure: a null parse result, a blank
                    // reply, or any exception.
                    listener.onFail(998, x.app().getString(R.string.network_suck));
                }
            } else {
                listener.onFail(998, x.app().getString(R.string.network_suck));
            }
        } catch (Exception e) {
            Log.d("HTTP_TAG", Log.getStackTraceString(e));
            listener.onFail(998, x.app().getString(R.string.network_suck));
        }

        return apiResult;
    }
}
