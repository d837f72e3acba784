/*
 * Adds no methods to the base goods-row listener; the divide-goods header row takes it.
 */
package com.rt.picker.main.home.adapter.listener;

public interface PickerDivideGoodsListener extends PickerGoodsListener {
}
