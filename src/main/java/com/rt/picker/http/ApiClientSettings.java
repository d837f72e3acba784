/*
 * Picks the server addresses and the request-signing salt from the API level reported by
 * MobileClientSettings. The system property picker.api.url, when set, overrides both the API base
 * and the log base. convertMerchantUrl builds each endpoint URL that BaseAsyncTask posts to.
 */
package com.rt.picker.http;

public class ApiClientSettings {

	public final static int	API_DEV		= 1;
	public final static int	API_BETA	= 2;
	public final static int	API_PREVIEW	= 3;
	public final static int	API_ONLINE	= 4;

	private static final String API_VERSION = "1.0.4";

	/**
	 * Appends the endpoint path and then the API version to the base, e.g. a base ending in
	 * /api/app/ with path login/login gives .../api/app/login/login/1.0.4. The base is joined into
	 * the format pattern itself, so path fills the single %s.
	 */
	public static String convertMerchantUrl(String path) {
		return String.format(getPickerBaseUrl() + "%s/" + API_VERSION, path);
	}

	public static String getPickerBaseUrl(){
		String base = System.getProperty("picker.api.url");
		if (base != null) return base;
		String url;
		switch (MobileClientSettings.get().getApiLevel()) {
			case API_DEV:
				url = "http://api-dev.example/api/app/";
				break;
			case API_BETA:
				url = "https://api-beta.example/api/app/";
				break;
			case API_PREVIEW:
				url = "https://api-preview.example/";
				break;
			case API_ONLINE:
				url = "https://api.example/";
				break;
			// Unknown levels fall back to the same base as API_ONLINE.
			default:
				url = "https://api.example/";
		}
		return url;
	}

	public static String getMd5Salt(){
		String salt;
		// Each level reaches the default branch, so all levels share one salt.
		switch (MobileClientSettings.get().getApiLevel()) {
			default:
				salt = "PARAMS_MD5_SALT";
		}
		return  salt;
	}
	public static String getPickerLogUrl(){
		// The same property as the API base is checked, so setting it sends logs to that host too.
		String base = System.getProperty("picker.api.url");
		if (base != null) return base;
		String url;
		switch (MobileClientSettings.get().getApiLevel()) {
			case API_DEV:
				url = "http://log-beta.example:8080/";
				break;
			case API_BETA:
				url = "http://log-beta.example:8080/";
				break;
			case API_PREVIEW:
				url = "https://log.example/";
				break;
			case API_ONLINE:
				url = "https://log.example/";
				break;
			default:
				url = "https://log.example/";
		}
		return url;
	}
}
