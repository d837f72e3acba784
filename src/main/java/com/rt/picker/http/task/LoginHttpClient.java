/*
 * Logs the user in. On success it turns the body into a UserModel, sets its status to 1, and saves
 * it in preferences and in RTApplication along with its token. It then clears checked_page_my_task
 * and passes the user to onSuccess.
 */
package com.rt.picker.http.task;

import android.util.Log;

import com.google.gson.Gson;
import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.base.RTApplication;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;
import com.rt.picker.http.model.UserModel;
import com.rt.picker.utils.properties.PreferencesUtil;

public class LoginHttpClient extends BaseAsyncTask {

    public static final int LOGIN_TYPE_PASSWORD     = 1;
    public static final int LOGIN_TYPE_VERIFICATIONCODE     = 2;


    public LoginHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "login/login";
    }

    @Override
    protected void onPostExecute(String result) {
        ApiResult apiResult = this.handlePostExecute(result);

        boolean isSuccess = false;
        UserModel user = null;
        try {
            // If the body parses to null, setUserStatus throws and the catch reports 998.
            if(apiResult.getApiResponse() != null && apiResult.getApiResponse().getErrorCode() == 0){
                Gson gson = new Gson();
                user = gson.fromJson(apiResult.getBody(), UserModel.class);
                user.setUserStatus(1);
                // The user is saved here, and the application fields are set only after this whole
                // block succeeds.
                PreferencesUtil.setUserModel(user);
                isSuccess = true;
            }
        } catch (Exception e) {
            Log.d("HTTP_TAG", Log.getStackTraceString(e));
            listener.onFail(998, x.app().getString(R.string.network_suck));
        }
        // 处理返回值
        if (isSuccess) {
            // 返回信息
            if (user != null) {
                ((RTApplication)x.app()).setUserModel(user);
                ((RTApplication)x.app()).setToken(user.getToken());
                ((RTApplication) x.app()).checked_page_my_task.clear();
                // The token stored just above is the one TaskHttpFacade attaches to later
                // requests.
                listener.onSuccess(user);
            } else {
                listener.onFail(998,x.app().getString(R.string.network_suck));
            }
        }
    }
}
