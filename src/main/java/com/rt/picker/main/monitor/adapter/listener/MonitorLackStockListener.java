/*
 * Callbacks raised by lack-stock rows: dialing a consignee phone, handling one picking order, and
 * showing a remark string.
 */
package com.rt.picker.main.monitor.adapter.listener;

import com.rt.picker.main.home.adapter.listener.PickerGoodsListener;
import com.rt.picker.model.PickerOrderModel;

public interface MonitorLackStockListener extends PickerGoodsListener {
    void callTelephone(String phone);
    void handlerResultClick(PickerOrderModel pickerOrderModel);
    void lackRemarkClick(String remark);
}
