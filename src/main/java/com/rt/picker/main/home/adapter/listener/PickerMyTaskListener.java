/*
 * Callbacks for a task's deliver and sign buttons, each given the task's order model.
 */
package com.rt.picker.main.home.adapter.listener;

import com.rt.picker.model.PickerOrderModel;

public interface PickerMyTaskListener extends PickerGoodsListener {
    // 点击交付按钮
    void clickDeliverButton(PickerOrderModel pickerOrderModel);

    // 点击签收按钮
    void clickSignButton(PickerOrderModel pickerOrderModel);
}
