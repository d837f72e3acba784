/*
 * The id, title and icons are fixed at construction. The two colours are set afterwards through
 * setters that return this, so they can be chained, for example new BottomNavigationItem(id,
 * title, icon, activeIcon).setColor("#999999").setActiveColor("#FF6600").
 */
package com.rt.picker.widget.model;

/**
 * One bottom tab: id, title, icons and title colours (#RRGGBB) for the normal and active state.
 */
public class BottomNavigationItem {
    private String id;
    private String title;
    private int icon;
    private int activeIcon;
    private String color;
    private String activeColor;

    /**
     * The colours are not taken here and stay null until setColor and setActiveColor are called.
     */
    public BottomNavigationItem(String id, String title, int icon, int activeIcon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getActiveIcon() {
        return activeIcon;
    }

    public String getColor() {
        return color;
    }

    /**
     * Returns this so that setActiveColor can follow in the same expression.
     */
    public BottomNavigationItem setColor(String color) {
        this.color = color;
        return this;
    }

    public String getActiveColor() {
        return activeColor;
    }

    public BottomNavigationItem setActiveColor(String activeColor) {
        this.activeColor = activeColor;
        return this;
    }
}
