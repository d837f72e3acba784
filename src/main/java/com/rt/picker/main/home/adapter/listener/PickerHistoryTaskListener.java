/*
 * Adds no methods; the history header and footer rows take it.
 */
package com.rt.picker.main.home.adapter.listener;

public interface PickerHistoryTaskListener extends PickerGoodsListener {

}
