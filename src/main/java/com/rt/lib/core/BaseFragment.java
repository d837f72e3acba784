/*
 * Gives support-library fragments a fixed creation order: unless exInterceptOnCreate takes over,
 * onCreateView inflates the exInitLayout layout without attaching it to the container, then runs
 * exInitBundle, exInitView on that root and exInitAfter, in that order, and returns the root.
 */
package com.rt.lib.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected Activity mActivity;

    /**
     * @return true 不加载布局，需要自己实现onCreateView；
     *         false 继续加载exInitLayout布局
     */
    protected abstract boolean exInterceptOnCreate(Bundle savedInstanceState);

    /**
     * @return 加载界面
     */
    protected abstract int exInitLayout();

    protected abstract void exInitBundle();

    /**
     * 初始化组件
     */
    protected abstract void exInitView(View rootView);

    /**
     * 初始化后执行组件,通常该方法执行业务逻辑性质代码
     */
    protected abstract void exInitAfter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (exInterceptOnCreate(savedInstanceState)) {
            // The base Fragment returns a null view here, none of the three init hooks run, and
            // mActivity and mContext are not set by this class.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        mActivity = getActivity();
        // Holds the application context, not the activity, as in BaseActivity.
        mContext = mActivity.getApplicationContext();
        View rootView = inflater.inflate(exInitLayout(), container, false);
        exInitBundle();
        exInitView(rootView);
        exInitAfter();
        return rootView;
    }
}
