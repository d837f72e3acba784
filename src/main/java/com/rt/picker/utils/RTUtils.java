/*
 * Static helpers shared across the app: two linear lookups of a menu code in a permission list, a
 * blank-to-empty trim, debug logging of exceptions, a log that is written to logcat and sent
 * through TaskHttpFacade with the current user and store attached, and a lookup of a process name
 * by pid. logQuake keeps its throttle state in two public static fields, so the count is shared by
 * every caller in the process.
 */
package com.rt.picker.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.rt.lib.core.xutils.x;
import com.rt.picker.base.RTApplication;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.model.MenuModel;
import com.rt.picker.http.model.UserModel;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RTUtils {
    /**
     * 检查是否有权限
     * @param menuCode
     * @return
     */
    public static boolean hadPermission(String menuCode, List<MenuModel> permissionList) {
        boolean result = false;
        for (MenuModel permission : permissionList) {
            if (StringUtils.equals(menuCode, permission.getMenuCode())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 获取权限
     * @param menuCode
     * @return
     */
    public static MenuModel getPermission(String menuCode, List<MenuModel> permissionList) {
        MenuModel result = null;
        for (MenuModel permission : permissionList) {
            if (StringUtils.equals(menuCode, permission.getMenuCode())) {
                result = permission;
                break;
            }
        }
        return result;
    }

    /**
     * 字符串格式化
     * @param str
     * @return
     */
    public static String stringFormat(String str) {
        // Null, empty or whitespace-only input gives "", and anything else is trimmed, e.g. "  A01
        // " becomes "A01"; logQuake relies on this so missing user fields print as ().
        String result = "";
        if(StringUtils.isNotBlank(str)){
            result = str.trim();
        }
        return result;
    }

    /**
     * log错误日志信息
     * @param e
     */
    public static void log(Exception e) {
        // Any failure while logging is discarded, so this never throws to the caller.
        try{
            Log.d("ERR_LOG:", Log.getStackTraceString(e));
        }catch (Exception ex){
        }
    }

    /**
     * Number of type "2" calls counted since the last reset; logQuake stops sending once it
     * reaches 5.
     */
    public static int PRINT_ERR_COUNT = 0;

    /**
     * Start of the current one-hour window, taken from the boot-relative clock so wall-clock
     * changes do not affect it; it is set at class load and moves only when the count resets.
     */
    public static long PRINT_ERR_LAST_TIME = SystemClock.elapsedRealtime();
    /**
     * log打印日志信息
     * @param type 1-成功或其他异常，2-打印异常
     * @param desc 描述
     * @param msg 打印信息
     */
    public static void logQuake(String type, String desc, String msg) {
        try{
            // After five counted "2" calls, further "2" calls are dropped. With the window start
            // at t and the count at 5, a call at t+30 min returns; a call at t+61 min resets the
            // count and the window start but still returns, so only the next "2" call is sent
            // again.
            if(StringUtils.equals(type,"2")){//打印异常
                if(PRINT_ERR_COUNT >= 5){//5次 防止疯狂打印
                    long curTime = SystemClock.elapsedRealtime();
                    if(curTime - PRINT_ERR_LAST_TIME > 3600000){//3600000毫秒=1小时
                        PRINT_ERR_COUNT = 0;
                        PRINT_ERR_LAST_TIME = SystemClock.elapsedRealtime();
                    }
                    return;
                }
            }
            //正常打印,清空错误计数
            if(StringUtils.equals(type,"1")){
                PRINT_ERR_COUNT = 0;
            }
            //打印异常计数器
            if(StringUtils.equals(type,"2")){
                PRINT_ERR_COUNT += 1;
            }

            String userId = null;
            String storeId = null;
            String storeName = null;
            // The cast expects the application object to be an RTApplication. With no user, the
            // three fields stay null and print as empty parentheses.
            UserModel userModel = ((RTApplication)x.app()).getUserModel();
            if(userModel != null){
                userId = "" + userModel.getId();
                storeId = "" + userModel.getStoreId();
                storeName = userModel.getStoreName();
            }
            // Message shape: #desc#(msg)#用户ID:(id)#门店ID:(storeId)#门店名称:(name)#, with each part
            // trimmed by stringFormat.
            StringBuilder logMsgInfo = new StringBuilder();
            logMsgInfo.append("#").append(stringFormat(desc)).append("#")
                      .append("(").append(stringFormat(msg)).append(")").append("#")
                      .append("用户ID:").append("(").append(stringFormat(userId)).append(")").append("#")
                      .append("门店ID:").append("(").append(stringFormat(storeId)).append(")").append("#")
                      .append("门店名称:").append("(").append(stringFormat(storeName)).append(")").append("#");
            Log.d("PRINT_LOG:", logMsgInfo.toString());
            TaskHttpFacade.log(type, logMsgInfo.toString());
        }catch (Exception e){
        }
    }

    /**
     * Asks ActivityManager for the running processes and returns the name of the one with the
     * given pid; returns null if the list is unavailable or no entry matches.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }
}
