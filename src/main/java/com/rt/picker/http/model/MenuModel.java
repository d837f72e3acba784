/*
 * A menu entry with a code and a name, read through getters only.
 */
package com.rt.picker.http.model;

public class MenuModel {
    private String menuCode;
    private String menuName;

    public String getMenuCode() {
        return menuCode;
    }

    public String getMenuName() {
        return menuName;
    }
}
