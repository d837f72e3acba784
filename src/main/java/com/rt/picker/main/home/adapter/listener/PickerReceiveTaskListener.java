package com.rt.picker.main.home.adapter.listener;

/**
 * The claim button passes the id of its order, which the receiver sends as the task to claim.
 */
public interface PickerReceiveTaskListener extends PickerGoodsListener {
    // 领取任务
    void onReceiveTask(int taskId);
}
