/*
 * Lazily computes device and app facts (API level, version, OS, device id, screen size) and caches
 * them in one process-wide instance. TaskHttpFacade adds these facts to each request, and
 * ApiClientSettings uses the API level to choose servers. Each getter fills its field on the first
 * call and returns the cached value afterwards, so later changes such as a new screen size are not
 * seen. The class also answers menu-permission checks against the logged-in user held by
 * RTApplication.
 */
package com.rt.picker.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.base.RTApplication;
import com.rt.picker.http.model.MenuModel;
import com.rt.picker.http.model.UserModel;
import com.rt.picker.utils.DeviceUuidFactory;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MobileClientSettings {
	private Integer apiLevel;
	private String versionName;
	private Integer versionCode;
	private String osVersion;
	private String deviceId;
	private Integer sdkVersion;
	private String viewSize;

	private static MobileClientSettings instance = null;

	private MobileClientSettings() {

	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized MobileClientSettings get() {
		if (instance == null) {
			instance = new MobileClientSettings();
		}
		return instance;
	}

	public Integer getApiLevel() {
		// Read from the version string resource: BETA, PREVIEW and ONLINE map to their own levels,
		// and any other string maps to API_ONLINE. This method therefore never yields API_DEV.
		if(apiLevel == null) {
			String version = x.app().getResources().getString(R.string.version);
			if( StringUtils.equals(version, "BETA")) {
				apiLevel = ApiClientSettings.API_BETA;
			} else if( StringUtils.equals(version, "PREVIEW") ) {
				apiLevel = ApiClientSettings.API_PREVIEW;
			} else if( StringUtils.equals(version, "ONLINE")) {
				apiLevel = ApiClientSettings.API_ONLINE;
			} else {
				apiLevel = ApiClientSettings.API_ONLINE;
			}
		}

		return apiLevel;
	}

	public String getVersionName() {
		if(versionName == null) {
			// The version name and code both come from the installed package info, and each is
			// cached separately.
			PackageInfo packageInfo = getPackageInfo(x.app());
			versionName = packageInfo.versionName;
		}
		return versionName;
	}

	public int getVersionCode() {
		if(versionCode == null) {
			PackageInfo packageInfo = getPackageInfo(x.app());
			versionCode = packageInfo.versionCode;
		}
		return versionCode;
	}

	public String getOSVersion() {
		if(osVersion == null) {
			osVersion = Build.VERSION.RELEASE;
		}
		return osVersion;
	}

	public String getDeviceId() {
		if(deviceId == null) {
			// The constructor runs before the static getUuid is read, and the instance itself is
			// discarded.
			new DeviceUuidFactory(x.app());
			deviceId = DeviceUuidFactory.getUuid().toString();
		}
		return deviceId;
	}

	public int getSDKVersion() {
		if(sdkVersion == null) {
			sdkVersion = Build.VERSION.SDK_INT;
		}
		return sdkVersion;
	}

	public String getViewSize() {
		if(viewSize == null) {
			StringBuilder sb = new StringBuilder();
			// Formatted as width x height in pixels, e.g. 1080x1920.
			sb.append(x.app().getResources().getDisplayMetrics().widthPixels);
			sb.append("x");
			sb.append(x.app().getResources().getDisplayMetrics().heightPixels);
			viewSize = sb.toString();
		}
		return viewSize;
	}

	private PackageInfo getPackageInfo(Context context) {
		PackageInfo packageInfo = null;

		try {
			PackageManager packageManager = context.getPackageManager();
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packageInfo;
	}

	public boolean getMenuAuthorityByMenuCode(String menuCode) {
		// Admins (isAdmin == 1) pass every check. Other users pass only if an entry in their menu
		// list has exactly this code, and no logged-in user means no access.
		boolean flag = false;
		UserModel userModel = ((RTApplication)x.app()).getUserModel();
		if(userModel == null) {
			return flag;
		}
		if(userModel.getIsAdmin() == 1) {
			return true;
		} else {
			List<MenuModel> eMenu = userModel.geteMenu();
			for(MenuModel mm : eMenu) {
				if(menuCode.equals(mm.getMenuCode())) {
					return true;
				}
			}
		}
		return flag;
	}
}
