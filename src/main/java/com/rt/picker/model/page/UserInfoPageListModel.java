/*
 * A page of users: a list of UserInfoModel entries, starting empty, added to the total count
 * inherited from PageListModel.
 */
package com.rt.picker.model.page;

import com.rt.picker.model.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

public class UserInfoPageListModel extends PageListModel {

    private List<UserInfoModel> userList = new ArrayList<>();

    public List<UserInfoModel> getUserList() {
        return userList;
    }
}
