/*
 * Builds a settings page whose entries open warning, role and account management screens, run a
 * version check, or log the user out. exInitView wires one shared click listener to every entry
 * and then hides the entries the user may not use. The warning entry is hidden when the menu
 * authority check fails, and role and account management are hidden when the user model's admin
 * flag is 0. Logout asks for confirmation and clears pending print tasks. For users whose role id
 * equals the picker role it first reports a working status of 0 to the server, then returns to
 * login through toLogin whether that request succeeds, fails or finds no network.
 */
package com.rt.picker.main.home.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.base.RTApplication;
import com.rt.picker.base.RTBaseFragment;
import com.rt.picker.http.MobileClientSettings;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.UserModel;
import com.rt.picker.http.task.SettingSetUserWorkStatusHttpClient;
import com.rt.picker.main.setting.activity.AccountManagerActivity;
import com.rt.picker.main.setting.activity.RoleManagerActivity;
import com.rt.picker.main.setting.activity.WarnSettingActivity;
import com.rt.picker.main.setting.utils.VersionCheck;
import com.rt.picker.utils.PrintUtil;
import com.rt.picker.utils.RTUtils;
import com.rt.picker.utils.properties.Constant;

import java.util.HashMap;
import java.util.Map;

public class HomeSettingFragment extends RTBaseFragment {

    private ProgressDialog pBar;

    @Override
    protected int exInitLayout() {
        return R.layout.fragment_home_setting;
    }

    @Override
    protected void exInitBundle() {

    }

    @Override
    protected void exInitView(View rootView) {
        super.exInitView(rootView);
        // One try covers every lookup, so the first exception skips all remaining setup, such as
        // the version label and logout button, and is only logged.
        try {
            // 要货设置
            View warnSettingItem = rootView.findViewById(R.id.warnSetting);
            warnSettingItem.setOnClickListener(clickListener);
            // The listener is attached before the visibility check; hiding with GONE is what keeps
            // the user from clicking the entry.
            if (!MobileClientSettings.get().getMenuAuthorityByMenuCode(Constant.Menu.WARNING_SETTING)){
                warnSettingItem.setVisibility(View.GONE);
            }

            // 角色管理
            View roleManagerItem = rootView.findViewById(R.id.roleManager);
            roleManagerItem.setOnClickListener(clickListener);

            // 账户管理
            View accountManagerItem = rootView.findViewById(R.id.accountManager);
            accountManagerItem.setOnClickListener(clickListener);

            // Only the value 0 hides the two entries; any other value keeps them. If getUserModel
            // returns null here, the exception lands in the catch and the version label and logout
            // button are never set up.
            if (((RTApplication)x.app()).getUserModel().getIsAdmin() == 0){
                roleManagerItem.setVisibility(View.GONE);
                accountManagerItem.setVisibility(View.GONE);
            }

            // 检查更新
            View checkUpdateItem = rootView.findViewById(R.id.checkUpdate);
            checkUpdateItem.setOnClickListener(clickListener);

            // 当前版本号
            TextView currentVersion = (TextView)rootView.findViewById(R.id.currentVersion);
            // The text is a fixed prefix plus the version name, so a version name of 2.1.0 shows
            // 当前版本V2.1.0.
            currentVersion.setText("当前版本V"+ MobileClientSettings.get().getVersionName());

            // 退出当前账户
            Button outLoginBtn = (Button)rootView.findViewById(R.id.outLoginBtn);
            outLoginBtn.setOnClickListener(clickListener);
        }catch (Exception e){
            RTUtils.log(e);
        }
    }

    @Override
    protected void exInitAfter() {

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cases use the same resource ids looked up in exInitView, so adding an entry needs
            // both a listener registration there and a case here.
            switch (v.getId()){
                case R.id.warnSetting:
                    Intent intent = new Intent(mActivity, WarnSettingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.roleManager:
                    Intent intentRole = new Intent(mActivity, RoleManagerActivity.class);
                    startActivity(intentRole);
                    break;
                case R.id.accountManager:
                    Intent intentAccount = new Intent(mActivity, AccountManagerActivity.class);
                    startActivity(intentAccount);
                    break;
                case R.id.checkUpdate:
                    // A new VersionCheck is created on each click, bound to the host activity.
                    new VersionCheck(mActivity).newVersionCheck();
                    break;
                case R.id.outLoginBtn:
                    outLogin();
                    break;
            }
        }
    };

    /**
     * 退出登录
     */
    private void outLogin(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("确定退出当前账户？");
        // The dialog is not cancelable, so it closes only through one of its two buttons.
        builder.setCancelable(false);

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Print tasks are cleared before any network call, so they are gone even when the
                // status request fails.
                PrintUtil.clearPrintTask();
                UserModel userModel = ((RTApplication) x.app()).getUserModel();

                // A null user model skips the status report and goes straight to login.
                if (null != userModel) {
                    // The status report is sent only when the role id exactly equals the picker
                    // role; all other roles log out at once.
                    if (userModel.getRoleId().equals(Constant.RoleType.PICKER)){
                        Map<String, Object> queryMap = new HashMap<String, Object>();
                        // Reports working status 0; on success the local user status is set to the
                        // same 0, so the model matches what was sent.
                        queryMap.put("workingStatus", 0);
                        TaskHttpFacade.sendRequest(new SettingSetUserWorkStatusHttpClient(new HttpListener() {
                            @Override
                            public void onSuccess(Object result) {
                                try {
                                    RTApplication app = (RTApplication) x.app();
                                    // getUserModel is read again when the reply arrives rather
                                    // than reusing the earlier reference, so it is null-checked
                                    // separately.
                                    if (null != app.getUserModel()){
                                        app.getUserModel().setUserStatus(0);
                                    }
                                    app.toLogin();
                                }catch (Exception e){
                                    RTUtils.log(e);
                                }
                            }

                            @Override
                            public void onFail(int code, String message) {
                                try {
                                    ((RTApplication) x.app()).toLogin();
                                }catch (Exception e){
                                    RTUtils.log(e);
                                }
                            }

                            @Override
                            public void noNetwork(String message) {
                                try {
                                    ((RTApplication) x.app()).toLogin();
                                }catch (Exception e){
                                    RTUtils.log(e);
                                }

                            }
                        }), queryMap);
                    }else {
                        ((RTApplication) x.app()).toLogin();
                    }
                }else {
                    ((RTApplication) x.app()).toLogin();
                }

            }
        });
        // The handler is empty because AlertDialog buttons dismiss the dialog by themselves.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

}
