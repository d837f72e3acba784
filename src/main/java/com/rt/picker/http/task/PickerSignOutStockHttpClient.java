/*
 * Posts a batch out-of-stock mark to picking/batchLackGoods. On error code 0 it hands the listener
 * the ApiResult wrapper itself. An exception gives onFail with the fixed text "数据异常" and is not
 * logged.
 */
package com.rt.picker.http.task;

import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;

/**
 * 批量标记缺货
 */
public class PickerSignOutStockHttpClient extends BaseAsyncTask {

    public PickerSignOutStockHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "picking/batchLackGoods";
    }

    @Override
    protected void onPostExecute(String result) {
        boolean isSuccess = false;
        ApiResult data = handlePostExecute(result);
        try {
            if (data.getApiResponse() != null && data.getApiResponse().getErrorCode() == 0 ) {
                isSuccess = true;
            }
        } catch (Exception e) {
            listener.onFail(998,"数据异常");
        }
        if (isSuccess) {
            // The listener receives the whole ApiResult, so it can read the body or the response
            // fields itself.
            listener.onSuccess(data);
        }
    }
}
