/*
 * Loads role choices from "setting/queryRole", parses them into a RoleEnumModel and gives the
 * listener only getRoleEnum(). Parse exceptions and a null parse both report code 1 with the same
 * message.
 */
package com.rt.picker.http.task;

import com.google.gson.Gson;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;
import com.rt.picker.model.RoleEnumModel;

public class SettingQueryRoleHttpClient extends BaseAsyncTask {

    public SettingQueryRoleHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "setting/queryRole";
    }

    @Override
    protected void onPostExecute(String result) {
        ApiResult apiResult = handlePostExecute(result);
        boolean result_status = false;
        RoleEnumModel roles = null;
        try {
            if (apiResult.getApiResponse() != null && apiResult.getApiResponse().getErrorCode() == 0) {
                // Fields of RoleEnumModel absent from the JSON keep their default values rather
                // than causing a parse error.
                roles = new Gson().fromJson(apiResult.getBody(), RoleEnumModel.class);
                result_status = true;
            }
        } catch (Exception e) {
            listener.onFail(1, "数据异常");
        }
        if (result_status) {
            // An empty or "null" body parses to null and is reported as a failure.
            if (roles == null) {
                listener.onFail(1, "数据异常");
            } else {
                listener.onSuccess(roles.getRoleEnum());
            }
        }
    }
}
