/*
 * Pairs a value with the title shown for it, as one option in the list that TabSelectItem holds.
 * Both are fixed at construction.
 */
package com.rt.picker.widget.model;

public class TabOptionItem {
    private String value;
    private String title;

    public TabOptionItem(String value, String title) {
        this.value = value;
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }
}
