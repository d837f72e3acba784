package com.rt.picker.http.task;

import com.google.gson.Gson;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;

import java.util.Map;

public class SettingQueryCourseHttpClient extends BaseAsyncTask {

    public SettingQueryCourseHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "setting/queryCourse";
    }

    @Override
    protected void onPostExecute(String result) {
        ApiResult apiResult = handlePostExecute(result);
        boolean result_status = false;
        Map map = null;
        try {
            if (apiResult.getApiResponse() != null && apiResult.getApiResponse().getErrorCode() == 0) {
                // An untyped Map gets Gson's default types: nested objects become maps, arrays
                // lists, numbers Double.
                map = new Gson().fromJson(apiResult.getBody(), Map.class);
                result_status = true;
            }
        } catch (Exception e) {
            listener.onFail(998, "数据异常");
        }
        if (result_status) {
            // Only the "courseList" value is passed on, still in those untyped shapes; a missing
            // key yields null.
            // An empty or "null" body parses to null and is reported as a failure.
            if (map == null) {
                listener.onFail(998, "数据异常");
            } else {
                listener.onSuccess(map.get("courseList"));
            }
        }
    }
}
