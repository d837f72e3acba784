/*
 * Reports whether the active network is connected, using the application context from x.app().
 * Having no active network counts as not connected.
 */
package com.rt.picker.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rt.lib.core.xutils.x;

public class NetworkUtil {

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) x.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
