package com.rt.lib.core.xutils.http;

/**
 * Parameters of one request made through HttpManager.
 */
public class RequestParams {
}
