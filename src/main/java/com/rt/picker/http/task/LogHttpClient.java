/*
 * Posts a log record map to a fixed endpoint on the log server, on a background thread. Unlike
 * BaseAsyncTask it has no listener. Its reply is not handled: there is no onPostExecute, and
 * handlePostExecute returns null.
 */
package com.rt.picker.http.task;

import android.os.AsyncTask;

import com.rt.picker.http.ApiClientSettings;
import com.rt.picker.http.model.ApiResult;
import com.rt.picker.utils.HttpClientUtil;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LogHttpClient extends AsyncTask<Map, Object, String> {

    private static final String API_LOG = "app/addlogByOne";

    @Override
    protected String doInBackground(Map... params) {
        // The path is appended directly to the log base, and each built-in base ends with a slash.
        String url = ApiClientSettings.getPickerLogUrl() + API_LOG;

        String result = null;
        if (StringUtils.isNotBlank(url)) {
            Map requestParams = null;
            if (params != null && params.length == 1) {
                requestParams = params[0];
            }
            result = HttpClientUtil.sendPost(url, requestParams);
        }
        return result;
    }

    protected ApiResult handlePostExecute(String result) {
        return null;
    }
}
