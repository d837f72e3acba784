/*
 * Callback set for all-order rows: the goods-picking callbacks plus a click that passes a remark
 * string.
 */
package com.rt.picker.main.monitor.adapter.listener;

import com.rt.picker.main.home.adapter.listener.PickerGoodsListener;

public interface MonitorAllOrderListener extends PickerGoodsListener {
    void lackRemarkClick(String remark);
}
