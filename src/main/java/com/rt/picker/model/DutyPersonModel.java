/*
 * A person on duty, with a name and a mobile number read through getters.
 */
package com.rt.picker.model;

/**
 * 值班人员
 */
public class DutyPersonModel {

	private String eName;// 姓名

	private String eMobile;// 手机号

	public String geteName() {
		return eName;
	}

	public String geteMobile() {
		return eMobile;
	}
}
