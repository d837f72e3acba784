/*
 * Empty base type that every row listener here extends, so body rows accept any of them.
 */
package com.rt.picker.main.home.adapter.listener;

public interface PickerGoodsListener {

}
