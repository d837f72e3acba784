/*
 * Declares injection into an activity, a fragment (inflating and returning its view), a view, or a
 * handler object over a view.
 */
package com.rt.lib.core.xutils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewInjector {

    void inject(Activity activity);

    View inject(Object fragment, LayoutInflater inflater, ViewGroup container);

    void inject(View view);

    void inject(Object handler, View view);

}
