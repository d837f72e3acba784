/*
 * Reads and writes key–value settings in one private SharedPreferences file named
 * Constant.APP_NAME, fetching it from the application object on every call. Each write opens an
 * editor, stores one value and calls commit(), which writes synchronously on the calling thread
 * before returning. Reads fall back to defaults when a key is missing: "" for strings, 0 for ints
 * and a new empty HashSet for string sets. The logged-in user is kept as JSON text under
 * PREFERENCES_USER_MODEL, written with GsonUtil and parsed back with Gson.
 */
package com.rt.picker.utils.properties;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.rt.lib.core.xutils.x;
import com.rt.picker.http.model.UserModel;
import com.rt.picker.utils.GsonUtil;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class PreferencesUtil {
    public static void writeString(String key, String value) {
        SharedPreferences settings = x.app().getSharedPreferences(Constant.APP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String readString(String key) {
        // A missing key and a stored empty string both read as "".
        return x.app().getSharedPreferences(Constant.APP_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void writeInt(String key, int value) {
        SharedPreferences settings = x.app().getSharedPreferences(Constant.APP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int readInt(String key) {
        SharedPreferences settings = x.app().getSharedPreferences(Constant.APP_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0, the same as a stored 0.
        return settings.getInt(key, 0);
    }

    public static final String PREFERENCES_USER_MODEL = "PREFERENCES_USER_MODEL";//用户信息
    /**
     * 设置用户信息
     * @param userModel
     */
    public static void setUserModel(UserModel userModel){
        SharedPreferences settings = x.app().getSharedPreferences(Constant.APP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Overwrites any earlier user; clearUserModel removes the key, so getUserModel then
        // returns null.
        editor.putString(PREFERENCES_USER_MODEL, GsonUtil.GsonString(userModel));
        editor.commit();
    }
    /**
     * 清空用户信息
     */
    public static void clearUserModel(){
        SharedPreferences settings = x.app().getSharedPreferences(Constant.APP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(PREFERENCES_USER_MODEL);
        editor.commit();
    }
    /**
     * 获取用户信息
     * @return userModel
     */
    public static UserModel getUserModel(){
        UserModel userModel = null;
        try {
            String userModelStr = x.app().getSharedPreferences(Constant.APP_NAME, Context.MODE_PRIVATE).getString(PREFERENCES_USER_MODEL,"");
            // Blank or missing JSON yields null; malformed JSON is caught, printed and also yields
            // null.
            if(StringUtils.isNotBlank(userModelStr)){
                Gson gson = new Gson();
                userModel = gson.fromJson(userModelStr,UserModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userModel;
    }

    public static final String PREFERENCES_ACCOUNT = "PREFERENCES_ACCOUNT";

    public static void writeSet(String key, Set<String> value) {
        SharedPreferences settings = x.app().getSharedPreferences(Constant.APP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // SharedPreferences hands back its own instance from getStringSet, so a set read through
        // readSet should be copied before it is changed and written back here.
        editor.putStringSet(key, value);
        editor.commit();
    }

    public static Set<String> readSet(String key) {
        SharedPreferences settings = x.app().getSharedPreferences(Constant.APP_NAME, Context.MODE_PRIVATE);
        return settings.getStringSet(key, new HashSet<String>());
    }

    public static void clearSet(String key) {
        SharedPreferences settings = x.app().getSharedPreferences(Constant.APP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Putting null removes the key, so readSet afterwards returns a new empty set.
        editor.putStringSet(key, null);
        editor.commit();
    }
}
