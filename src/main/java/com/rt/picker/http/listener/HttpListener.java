/*
 * Callbacks through which request tasks report success, failure codes, or no network.
 */
package com.rt.picker.http.listener;

public interface HttpListener {
    void onSuccess(Object result);
    void onFail(int errorCode, String description);
    void noNetwork(String info);
}
