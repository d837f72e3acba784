/*
 * Pairs an int id with a display title for one tab. Both fields are fixed at construction.
 */
package com.rt.picker.widget.model;

public class TabNavigationItem {
    private int id;
    private String title;

    public TabNavigationItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
