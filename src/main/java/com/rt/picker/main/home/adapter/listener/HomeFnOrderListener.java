/*
 * Callbacks from order rows: the footer asks to print, the header to call.
 */
package com.rt.picker.main.home.adapter.listener;

import com.rt.picker.model.OrderModel;

public interface HomeFnOrderListener extends PickerGoodsListener {
    // 打印订单
    void printOrder(OrderModel orderModel);

    // 打电话
    void callPhone(String phone);
}
