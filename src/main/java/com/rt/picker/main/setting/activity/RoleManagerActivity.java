/*
 * Fetches the role list on start and appends one inflated row per role to menu_container. Each
 * row's clickable view carries its role id as a tag. The shared clickListener reads that tag and
 * opens RoleInfoActivity with it as the "roleId" extra.
 */
package com.rt.picker.main.setting.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rt.picker.R;
import com.rt.picker.base.RTBaseActivity;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.RoleModel;
import com.rt.picker.http.task.SettingQueryRoleHttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 角色管理
 **/
public class RoleManagerActivity extends RTBaseActivity {

    @Override
    protected int exInitLayout() {
        return R.layout.activity_role_manager;
    }

    @Override
    protected void exInitBundle() {

    }

    @Override
    protected void exInitAfter() {
        // Each call appends rows to the container without clearing it.
        getRoleList();
    }

    @Override
    protected void exInitView() {
        super.exInitView();
        setTitle("角色管理");
    }

    /**
     * 角色点击事件
     * */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Shared by every role row; the tag set in getRoleList is the role id string, and
        // RoleInfoActivity reads it back in exInitBundle.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.roleMenu:
                    Intent intent = new Intent(mActivity, RoleInfoActivity.class);
                    intent.putExtra("roleId", v.getTag().toString());
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * 获取角色列表
     * */
    private void getRoleList(){
        // The role query is sent with no parameters.
        Map<String, Object> queryMap = new HashMap<String, Object>();
        TaskHttpFacade.sendRequest(new SettingQueryRoleHttpClient(new HttpListener() {
            @Override
            public void onSuccess(Object result) {
                List<RoleModel> roles = (List<RoleModel>)result;
                LinearLayout layout_container = (LinearLayout) findViewById(R.id.menu_container);

                for(int i=0;i<roles.size();i++){
                    RoleModel roleModel = roles.get(i);
                    View item = LayoutInflater.from(mContext).inflate(R.layout.item_role_menu, null);

                    TextView roleName = (TextView)item.findViewById(R.id.roleName);
                    roleName.setText(roleModel.getRoleName());

                    View roleItem = item.findViewById(R.id.roleMenu);
                    // The id is tagged on the roleMenu view, the one that receives the click, not
                    // on the outer item.
                    roleItem.setTag(roleModel.getRoleId().toString());
                    roleItem.setOnClickListener(clickListener);

                    layout_container.addView(item);

                    // Only the last row hides its divider; with three roles the row at index 2
                    // hides its divider.
                    if(i == roles.size()-1){
                        LinearLayout divideLine = (LinearLayout)item.findViewById(R.id.divideLine);
                        divideLine.setVisibility(View.GONE);
                    }
                }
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
