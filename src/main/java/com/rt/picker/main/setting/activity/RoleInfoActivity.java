/*
 * Shows one role's name and its authorities as a read-only multi-select group. exInitBundle reads
 * roleId, exInitView sets up the group as disabled, and exInitAfter requests the role's
 * authorities. That success handler shows the role name, joins the role's authority ids and starts
 * the request for the full authority list. The second handler builds one option per authority and
 * passes the joined ids so the role's own authorities appear selected.
 */
package com.rt.picker.main.setting.activity;

import android.widget.TextView;
import android.widget.Toast;

import com.rt.picker.R;
import com.rt.picker.base.RTBaseActivity;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.task.SettingQueryAuthorityHttpClient;
import com.rt.picker.http.task.SettingQueryRoleAuthorityHttpClient;
import com.rt.picker.model.AuthorityModel;
import com.rt.picker.model.RoleAuthorityModel;
import com.rt.picker.widget.model.RadioGroupItem;
import com.rt.picker.widget.view.RadioGroupButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 角色信息
 **/
public class RoleInfoActivity extends RTBaseActivity {

    /**
     * Set up in exInitView as standard, multi-select and not enabled, so it only displays.
     */
    private RadioGroupButton radioGroupButton;

    /**
     * Taken from the "roleId" intent extra, which RoleManagerActivity puts from the tapped row's
     * tag.
     */
    private String roleId;

    @Override
    protected int exInitLayout() {
        return R.layout.activity_role_info;
    }

    @Override
    protected void exInitBundle() {
        roleId = getIntent().getStringExtra("roleId");
    }

    @Override
    protected void exInitAfter() {
        // Starts the chain: role authorities first, then the full authority list.
        getRoleAuthority();
    }

    @Override
    protected void exInitView() {
        super.exInitView();
        setTitle("角色信息");

        radioGroupButton = (RadioGroupButton)findViewById(R.id.radioGroupButton);
        radioGroupButton.setStandard(true);
        radioGroupButton.setAllowMultipleSelect(true);
        radioGroupButton.setEnable(false);
    }

    /**
     * 获取权限列表
     * */
    private void getAuthrityList(final String authritys){
        // Sent with no parameters; authritys is the comma-joined id string of the role's own
        // authorities.
        Map<String, Object> queryMap = new HashMap<String, Object>();
        TaskHttpFacade.sendRequest(new SettingQueryAuthorityHttpClient(new HttpListener() {
            @Override
            public void onSuccess(Object result) {
                List<AuthorityModel> authorityModels = (List<AuthorityModel>)result;
                List<RadioGroupItem> optionList = new ArrayList<RadioGroupItem>();
                for(int i=0;i<authorityModels.size();i++){
                    // Each authority becomes one option, keyed by its id and labelled with its
                    // name.
                    optionList.add(new RadioGroupItem(authorityModels.get(i).getId(), authorityModels.get(i).getName()));
                }
                // authritys tells initView which options to mark, for example "3,5".
                radioGroupButton.initView(mContext, optionList, authritys);
            }

            @Override
            public void onFail(int errorCode, String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void noNetwork(String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }), queryMap);
    }

    /**
     * 获取角色权限
     * */
    private void getRoleAuthority(){
        Map<String, Object> queryMap = new HashMap<String, Object>();
        queryMap.put("roleId", roleId);
        TaskHttpFacade.sendRequest(new SettingQueryRoleAuthorityHttpClient(new HttpListener() {
            @Override
            public void onSuccess(Object result) {
                RoleAuthorityModel roleAuthorityModel = (RoleAuthorityModel)result;
                TextView textView = (TextView)findViewById(R.id.roleName);
                textView.setText(roleAuthorityModel.getRoleName());

                // Joins the role's authority ids, so ids 3, 5 and 9 give "3,5,9"; an empty list
                // gives "".
                String ids = "";
                List<AuthorityModel> authorityModels = roleAuthorityModel.getAuthorityEnum();
                for(int i=0;i<authorityModels.size();i++){
                    if(ids.length() == 0){
                        ids = authorityModels.get(i).getId();
                    }else{
                        ids += "," + authorityModels.get(i).getId().toString();
                    }
                }

                // The full list is requested only after this request succeeds; on failure a toast
                // is shown and the group is never filled.
                getAuthrityList(ids);
            }

            @Override
            public void onFail(int errorCode, String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void noNetwork(String message) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }), queryMap);
    }
}
