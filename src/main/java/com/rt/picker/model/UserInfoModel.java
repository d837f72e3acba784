/*
 * A store account with id, name, mobile, role id and course ids, read through getters.
 */
package com.rt.picker.model;

/**
 * 门店账户信息
 */
public class UserInfoModel {

	private String id;

	private String eName;// 姓名

	private String eMobile;// 手机号

	private String roleId;// 角色id

	/**
	 * Several course ids share this one string, separated by commas, so callers must split it.
	 */
	private String courseId;// 课别id，逗号分隔

	public String getId() {
		return id;
	}

	public String geteName() {
		return eName;
	}

	public String geteMobile() {
		return eMobile;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getCourseId() {
		return courseId;
	}
}
