/*
 * Wraps a list of RoleModel entries that starts empty, so getRoleEnum returns a non-null list
 * until a setter passes null.
 */
package com.rt.picker.model;

import com.rt.picker.http.model.RoleModel;

import java.util.ArrayList;
import java.util.List;

public class RoleEnumModel {
	private List<RoleModel> roleEnum = new ArrayList<RoleModel>();

	public List<RoleModel> getRoleEnum() {
		return roleEnum;
	}

	public void setRoleEnum(List<RoleModel> roleEnum) {
		this.roleEnum = roleEnum;
	}
	
}
