/*
 * Runs onCreate through a fixed chain of subclass hooks. The first hook can stop creation before
 * the superclass call, the second after it, and the third decides whether the layout is loaded
 * here. On the automatic path the content view is set from the subclass layout id, which also
 * injects views into this activity, and then the bundle, view and after-init hooks run in that
 * order.
 */
package com.rt.lib.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.rt.lib.core.xutils.x;

public abstract class BaseActivity extends FragmentActivity {
    protected Context mContext;
    protected FragmentActivity mActivity;

    /**
     * @return true 需要自己实现此方法，一定要在super方法前面；
     *         false 继续执行super方法
     */
    protected abstract boolean exInterceptOnCreateBefore(Bundle savedInstanceState);

    /**
     * @return true 需要自己实现此方法，一定要在super方法后面；
     *         false 继续执行exInterceptInitLayout方法
     */
    protected abstract boolean exInterceptOnCreateAfter(Bundle savedInstanceState);

    /**
     * @return true 需要自己实现此方法；
     *         false 继续执行onCreateInitLayout方法
     */
    protected abstract boolean exInterceptInitLayout();

    /**
     * @return 加载界面
     */
    protected abstract int exInitLayout();

    protected abstract void exInitBundle();

    /**
     * 初始化组件
     */
    protected abstract void exInitView();

    /**
     * 初始化后执行组件,通常该方法执行业务逻辑性质代码
     */
    protected abstract void exInitAfter();

    @SuppressWarnings("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Returning true skips super.onCreate, so the subclass must make that call itself.
        if (exInterceptOnCreateBefore(savedInstanceState)) {
            return;
        }
        super.onCreate(savedInstanceState);
        if (exInterceptOnCreateAfter(savedInstanceState)) {
            return;
        }
        // Reached only when neither intercept returned true; otherwise both fields stay null.
        mActivity = this;
        mContext = this.getApplicationContext();
        if (!exInterceptInitLayout()) {
            //自动加载布局
            onCreateInitLayout();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Injecting after the superclass call means the layout's views already exist.
        x.view().inject(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        x.view().inject(this);
    }

    protected void onCreateInitLayout() {
        setContentView(exInitLayout());
        onCreateInitStep();
    }

    protected void onCreateInitStep() {
        exInitBundle();
        exInitView();
        exInitAfter();
    }


}
