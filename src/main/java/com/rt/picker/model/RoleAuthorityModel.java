/*
 * Pairs a role name with the list of permissions that role holds, read through getters.
 */
package com.rt.picker.model;

import java.util.List;

/**
 * 角色及其权限
 */
public class RoleAuthorityModel {

	private String roleName;

	private List<AuthorityModel> authorityEnum;

	public String getRoleName() {
		return roleName;
	}

	public List<AuthorityModel> getAuthorityEnum() {
		return authorityEnum;
	}
}
