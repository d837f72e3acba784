/*
 * A permission entry with an id and a name, read through getters only.
 */
package com.rt.picker.model;

/**
 * 权限
 */
public class AuthorityModel {

	private String id;

	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
