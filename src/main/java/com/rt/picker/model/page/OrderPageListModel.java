/*
 * A page of orders: a list of OrderModel entries, starting empty, added to the total count
 * inherited from PageListModel.
 */
package com.rt.picker.model.page;

import com.rt.picker.model.OrderModel;

import java.util.ArrayList;
import java.util.List;

public class OrderPageListModel extends PageListModel {

    private List<OrderModel> list = new ArrayList<>();

    public List<OrderModel> getList() {
        return list;
    }
}
