/*
 * Adds a list of picker orders, starting empty rather than null, to the paging data inherited from
 * PageListModel.
 */
package com.rt.picker.model.page;

import com.rt.picker.model.PickerOrderModel;

import java.util.ArrayList;
import java.util.List;

public class PickerOrderPageListModel extends PageListModel {

    private List<PickerOrderModel> list = new ArrayList<>();

    public List<PickerOrderModel> getList() {
        return list;
    }

    public void setList(List<PickerOrderModel> list) {
        this.list = list;
    }
}
