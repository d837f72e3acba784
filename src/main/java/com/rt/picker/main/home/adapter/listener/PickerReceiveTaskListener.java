package com.rt.picker.main.home.adapter.listener;

/**
 * Only the list position is passed, so the receiver must look up the order itself.
 */
public interface PickerReceiveTaskListener extends PickerGoodsListener {
    // 领取任务
    void onReceiveTask(int position);
}
