/*
 * Regex checks for phone, password and name input. Each must match the whole string, and a null
 * argument throws.
 */
package com.rt.picker.utils;

public class ValidatorUtils {

    /**
     * 11位手机号码
     */
    public static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    /**
     * 6~16位，只支持字母、数字、符号
     */
    public static boolean isPassword(String password) {
        // The range \x21-\x7e is printable ASCII without the space character.
        return password.matches("[\\x21-\\x7e]{6,16}");
    }

    /**
     * 只可输入汉字、英文字母
     */
    public static boolean isName(String name) {
        return name.matches("[\\u4e00-\\u9fa5A-Za-z]+");
    }
}
