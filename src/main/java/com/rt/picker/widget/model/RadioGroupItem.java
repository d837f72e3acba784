/*
 * Pairs a string id with a display title for one radio option. Both are fixed at construction.
 */
package com.rt.picker.widget.model;

public class RadioGroupItem {
    private String id;
    private String title;

    public RadioGroupItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
