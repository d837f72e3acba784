/*
 * Loads a page of the picker's pending-delivery orders into a PickerOrderPageListModel and
 * prepares it for display. Each order is stamped with the server time and a device timestamp. Each
 * goods line is linked back to its order and has its checked state restored. That state comes from
 * the application-wide set checked_page_my_task, so ticks made before a reload are kept. Only a
 * zero error code leads to onSuccess, and an exception leads to onFail with code 998.
 */
package com.rt.picker.http.task;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.base.RTApplication;
import com.rt.picker.http.BaseAsyncTask;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.model.ApiResult;
import com.rt.picker.model.GoodsModel;
import com.rt.picker.model.PickerOrderModel;
import com.rt.picker.model.page.PickerOrderPageListModel;

import java.util.Date;
import java.util.Set;

/**
 * 查询拣货员待配送任务
 */
public class PickerGetMyTaskListHttpClient extends BaseAsyncTask {
    public PickerGetMyTaskListHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "picking/queryPickingDeliver";
    }

    @Override
    protected void onPostExecute(String result) {
        boolean isSuccess = false;
        PickerOrderPageListModel list = null;
        ApiResult data = handlePostExecute(result);
        try {
            if (data.getApiResponse() != null && data.getApiResponse().getErrorCode() == 0) {
                // The body must be a page object holding the list. Gson returns null for a null
                // body, and that null page is passed to onSuccess unchanged.
                list = new Gson().fromJson(data.getBody(), new TypeToken<PickerOrderPageListModel>() {
                }.getType());
                // 恢复已勾选商品的状态
                Set<String> goodsChecked = ((RTApplication) x.app()).checked_page_my_task;
                // The page and its list are both checked. If either is null, the page is delivered
                // as parsed, with no timestamps or checked state.
                if (list != null && list.getList() != null) {
                    for (PickerOrderModel model : list.getList()) {
                        model.setAppTime(new Date().getTime());
                        model.setServerTime(data.getApiResponse().getServerTime());
                        if (model.getSkuDetail() != null) {
                            for (GoodsModel goodsModel : model.getSkuDetail()) {
                                // Each goods line records its order's id, so a goods row can be
                                // traced back to its picking order.
                                goodsModel.setPickerId(model.getId());
                                // Membership is tested by the goods key, and the click flag is set
                                // both ways. The flag therefore matches the set exactly, whatever
                                // value came from parsing.
                                if (goodsChecked.contains(goodsModel.getKey())) {
                                    goodsModel.setClick(true);
                                } else {
                                    goodsModel.setClick(false);
                                }
                            }
                        }
                    }
                }
                isSuccess = true;
            }
        } catch (Exception e) {
            Log.d("HTTP_TAG", Log.getStackTraceString(e));
            listener.onFail(998, x.app().getString(R.string.network_suck));
        }
        if (isSuccess) {
            listener.onSuccess(list);
        }
    }
}
