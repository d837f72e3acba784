/*
 * Fetches the print data for one order from receipt/kpPrint and parses it into a PrintOrderModel.
 * Before handing the model to onSuccess, it sums the product counts of its SKU lines into the
 * total field. Parsing failures are reported as onFail with code 998.
 */
package com.rt.picker.http.task;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;
import com.rt.picker.model.PrintGoodsModel;
import com.rt.picker.model.PrintOrderModel;

/**
 * 打印订单信息
 */
public class OrderQueryPrintOrderHttpClient extends BaseAsyncTask {

    public OrderQueryPrintOrderHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "receipt/kpPrint";
    }

    @Override
    protected void onPostExecute(String result) {
        boolean isSuccess = false;
        PrintOrderModel printOrder = null;
        ApiResult data = handlePostExecute(result);
        try {
            if (data.getApiResponse() != null && data.getApiResponse().getErrorCode() == 0) {
                printOrder = new Gson().fromJson(data.getBody(), new TypeToken<PrintOrderModel>() {
                }.getType());
                // For example, SKU lines with productCount 3 and 2 give a total of 5. A model
                // without a SKU list keeps a total of 0.
                int total = 0;
                if (printOrder != null && printOrder.getSkuDetail() != null) {
                    for (PrintGoodsModel model : printOrder.getSkuDetail()) {
                        total = total + model.getProductCount();
                    }
                }
                // The null check matters because Gson returns null for a null body. In that case
                // no total is set, but null is still passed to onSuccess.
                if (printOrder != null) {
                    printOrder.setTotal(total);
                }
                isSuccess = true;
            }
        } catch (Exception e) {
            Log.d("HTTP_TAG", Log.getStackTraceString(e));
            listener.onFail(998, x.app().getString(R.string.network_suck));
        }
        if (isSuccess) {
            listener.onSuccess(printOrder);
        }
    }
}
