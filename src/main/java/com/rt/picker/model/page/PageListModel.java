/*
 * Base for paged results. It holds only the total count, and subclasses add the entries.
 */
package com.rt.picker.model.page;

public class PageListModel {

    private int total;

    public int getTotal() {
        return total;
    }
}
