package com.rt.picker.widget.model;

/**
 * One monitor tab: id, title and the count shown in its tip.
 */
public class MonitorTopNavigationItem {
    private int id;
    private String title;
    private int tips;

    public MonitorTopNavigationItem(int id, String title, int tips) {
        this.id = id;
        this.title = title;
        this.tips = tips;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getTips() {
        return tips;
    }
}
