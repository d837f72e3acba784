/*
 * Declares HTTP operations in two forms: get, post and request deliver their result to a callback
 * and return a Cancelable handle, while the Sync variants block and return the result as the
 * requested type, passing failures out as Throwable.
 */
package com.rt.lib.core.xutils;

import com.rt.lib.core.xutils.common.Callback;
import com.rt.lib.core.xutils.http.HttpMethod;
import com.rt.lib.core.xutils.http.RequestParams;

public interface HttpManager {

    <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback);


    <T> T getSync(RequestParams params, Class<T> resultType) throws Throwable;

    <T> Callback.Cancelable post(RequestParams params, final Callback.CommonCallback<T> callback);

    <T> T postSync(RequestParams params, Class<T> resultType) throws Throwable;


    <T> Callback.Cancelable request(HttpMethod method, RequestParams params, Callback.CommonCallback<T> callback);


    <T> T requestSync(HttpMethod method, RequestParams params, Class<T> resultType) throws Throwable;

    <T> T requestSync(HttpMethod method, RequestParams params, Callback.TypedCallback<T> callback) throws Throwable;


}
