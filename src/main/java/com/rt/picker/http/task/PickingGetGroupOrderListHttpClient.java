/*
 * Loads one aggregated picking collection from picking/queryPickingCollection into a
 * GroupOrderModel. The model's picking order ids are joined into one comma-separated string. The
 * model is stamped with the server time and a device timestamp. The checked state of its goods is
 * restored from the application-wide set checked_page_group_order. Only a zero error code leads to
 * onSuccess, and an exception leads to onFail with code 998.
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
import com.rt.picker.model.GroupOrderModel;

import java.util.Date;
import java.util.Set;

/**
 * 获取订单列表
 */
public class PickingGetGroupOrderListHttpClient extends BaseAsyncTask {
    public PickingGetGroupOrderListHttpClient(HttpListener listener) {
        super(listener);
    }

    @Override
    protected String getUrl() {
        return "picking/queryPickingCollection";
    }

    @Override
    protected void onPostExecute(String result) {
        boolean isSuccess = false;
        GroupOrderModel groupOrder = null;
        ApiResult data = handlePostExecute(result);
        groupOrder = new GroupOrderModel();
        try {
            if (data.getApiResponse() != null && data.getApiResponse().getErrorCode() == 0) {
                groupOrder = new Gson().fromJson(data.getBody(), new TypeToken<GroupOrderModel>() {
                }.getType());
                // 拼接以逗号分隔的拣货单 id
                StringBuffer buffer = new StringBuffer();
                // A body that parses to null, or a model with no id list, throws here and is
                // reported through the catch with code 998.
                for (String s : groupOrder.getId()) {
                    buffer.append(s).append(",");
                }
                // For example, ids ["a","b"] first build "a,b,", and dropping the trailing comma
                // leaves "a,b". An empty id list skips the deletion and gives "".
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                }
                groupOrder.setPickerOrderIds(buffer.toString());
                groupOrder.setServerTime(data.getApiResponse().getServerTime());
                groupOrder.setAppTime(new Date().getTime());
                Set<String> goodsChecked = ((RTApplication) x.app()).checked_page_group_order;
                if(groupOrder.getSkuDetail() != null) {
                    for (GoodsModel goodsModel : groupOrder.getSkuDetail()) {
                        // The click flag is set both ways by key, so it matches the set. No
                        // pickerId is assigned here, unlike the per-order tasks.
                        if (goodsChecked.contains(goodsModel.getKey())) {
                            goodsModel.setClick(true);
                        } else {
                            goodsModel.setClick(false);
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
            listener.onSuccess(groupOrder);
        }
    }
}
