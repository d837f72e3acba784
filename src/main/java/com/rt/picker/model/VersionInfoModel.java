/*
 * Read-only holder for a version check result: two int flags and an install package address. It
 * has no setters.
 */
package com.rt.picker.model;

/**
 * 版本检查结果
 */
public class VersionInfoModel {

	private int isEdition;// 1：已是最新版本

	private int isUpdate;// 1：强制更新

	private String downloadAddress;// 安装包地址

	public int getIsEdition() {
		return isEdition;
	}

	public int getIsUpdate() {
		return isUpdate;
	}

	public String getDownloadAddress() {
		return downloadAddress;
	}
}
