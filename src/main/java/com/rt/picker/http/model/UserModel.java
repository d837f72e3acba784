/*
 * Carries the logged-in user's id, token, role, store, admin flag, duty status and menu list. Only
 * the duty status has a setter, so it is the one value that can change after the user is loaded.
 */
package com.rt.picker.http.model;

import java.util.List;

/**
 * The logged-in user, as the login reply gives it. roleId: "1" monitor, "2" picker, "3" admin,
 * "4" trial. userStatus: 1 on duty, 0 off.
 */
public class UserModel {
    private String id;
    private String token;
    private String roleId;
    private String storeId;
    private String storeName;
    /**
     * Stored as an int, so an absent value reads as 0, while userStatus is an Integer and can be
     * null.
     */
    private int isAdmin;
    private Integer userStatus;
    private List<MenuModel> eMenu;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public Integer getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
    }

    public List<MenuModel> geteMenu() {
        return eMenu;
    }
}
