/*
 * A role with an id and a name; toString returns the name, so the name is the text wherever the
 * role is shown as text.
 */
package com.rt.picker.http.model;

/**
 * 角色
 */
public class RoleModel {

    private Integer roleId;

    private String roleName;

    public Integer getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    /**
     * 角色下拉框显示的文字
     */
    @Override
    public String toString() {
        return roleName;
    }
}
