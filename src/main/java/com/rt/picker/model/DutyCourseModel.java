/*
 * Pairs one course name with the list of staff on duty in it, read through getters.
 */
package com.rt.picker.model;

import java.util.List;

/**
 * 课别及其值班人员
 */
public class DutyCourseModel {

	private String courseName;// 课别名称

	private List<DutyPersonModel> userDetail;// 值班人员

	public String getCourseName() {
		return courseName;
	}

	public List<DutyPersonModel> getUserDetail() {
		return userDetail;
	}
}
