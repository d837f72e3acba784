package com.rt.lib.core.xutils.http;

/**
 * HTTP method of a request made through HttpManager.
 */
public enum HttpMethod {
}
