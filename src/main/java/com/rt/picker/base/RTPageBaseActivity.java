/*
 * Base class for paged list screens hosted in an Activity. A subclass sends requests through
 * httpListViewData and draws each response in onSuccessRenderPageList. This class handles the
 * HttpListener callbacks by switching between pageLayout and the inherited networkLayout. Pulling
 * down asks for a fresh first load (PULL_START). Pulling up asks for the next page (PULL_END)
 * unless FULL_LOAD_COMPLETE is set. The subclass must assign taskListView, and exInitView must
 * have set pageLayout, before any callback arrives, because they are dereferenced without null
 * checks.
 */
package com.rt.picker.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.rt.lib.view.ptr.PullToRefreshBase;
import com.rt.lib.view.ptr.PullToRefreshListView;
import com.rt.picker.R;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.utils.DateUtils;
import com.rt.picker.utils.DialogUtils;
import com.rt.picker.utils.properties.Constant;

import java.util.Date;

/**
 * 项目中分页列表Activity的基类
 */
public abstract class RTPageBaseActivity extends RTBaseActivity implements HttpListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Only noNetwork writes this field here, resetting it to 0. onFail reads 0 as "no page loaded
     * yet" and swaps in the error layout.
     */
    protected int page = 0;//当前请求的页数
    /**
     * Read only in onSuccess. This class never assigns it, so it stays PULL_START unless a
     * subclass changes it.
     */
    protected int CURRENT_PULL_TYPE = Constant.PULL_START;//处理刷新页面的时候是刷新模式还是重新加载模式
    protected ViewGroup pageLayout;//分页列表布局
    protected PullToRefreshListView taskListView;//异步加载的分页列表
    /**
     * Never set here. When true, a pull-up gesture ends the refresh animation without sending a
     * request.
     */
    protected boolean FULL_LOAD_COMPLETE = false;//是否将列表全部加载完毕

    /**
     * 初始化视图
     */
    @Override
    protected void exInitView() {
        super.exInitView();
        pageLayout = (ViewGroup) findViewById(R.id.pageLayout);

        // Tapping the error layout retries from the first page with showLoading true, while both
        // pull gestures pass false.
        networkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpListViewData(Constant.PULL_START, true);
            }
        });
    }


    /**
     * 滚动到底部时，加载全部加载完毕
     */
    protected void loadComplete() {
        // getLoadingLayoutProxy(false, true) targets only the bottom loading layout. Putting the
        // same text in the pull, release and refreshing states shows "complete" whatever the
        // gesture state. resetLoadComplete restores the normal labels.
        taskListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_load_complete));//上拉刷新状态
        taskListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_load_complete));//放开刷新状态
        taskListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_load_complete));//刷新中状态
    }

    /**
     * 重置加载完毕标签
     */
    protected void resetLoadComplete() {
        taskListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_bottom_pull_label));//上拉刷新状态
        taskListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_bottom_release_label));//放开刷新状态
        taskListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_bottom_refreshing_label));//刷新中状态
    }

    /**
     * 请求接口数据
     *
     * @param pullType 请求类型，下拉刷新(1)还是上拉加载(2)
     */
    protected abstract void httpListViewData(int pullType, boolean showLoading);

    /**
     * Http接口请求成功，渲染页面
     *
     * @param object
     */
    public abstract void onSuccessRenderPageList(Object object);


    /**
     * Http接口请求成功，渲染页面
     *
     * @param object
     */
    @Override
    public void onSuccess(Object object) {
        // The error layout is hidden and the page shown before the subclass renders, so a
        // successful retry after an error makes the list visible again.
        DialogUtils.getInstance().hideLoading();//隐藏加载提示信息
        networkLayout.setVisibility(View.GONE);//隐藏网络错误信息
        pageLayout.setVisibility(View.VISIBLE);//显示页面布局

        onSuccessRenderPageList(object);//调用派生类的方法渲染页面

        // Only a fresh load stamps the last-updated time, and it goes on the top (start) layout
        // only. A next-page load leaves the old time.
        if (CURRENT_PULL_TYPE == Constant.PULL_START) {
            taskListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                    "最近更新 " + DateUtils.getTime(new Date()));
        }

    }

    /**
     * Http接口请求失败，给出错误提示
     *
     * @param state
     * @param errMessage
     */
    @Override
    public void onFail(int state, String errMessage) {
        DialogUtils.getInstance().hideLoading();
        // With nothing loaded yet there is no list to keep, so the error layout replaces it. On
        // later pages the loaded items stay visible and only the toast appears.
        if (page == 0) {
            pageLayout.setVisibility(View.GONE);//如果就是第一页，隐藏页面布局，显示网络错误
            networkLayout.setVisibility(View.VISIBLE);
        }

        // This runs in both branches so the list leaves its refreshing state after any failure.
        taskListView.onRefreshComplete();//异步刷新完成
        Toast.makeText(mContext, errMessage, Toast.LENGTH_SHORT).show();//显示错误提示
    }

    /**
     * 当无网络的时候，显示网络错误布局
     *
     * @param errMessage
     */
    @Override
    public void noNetwork(String errMessage) {
        DialogUtils.getInstance().hideLoading();
        taskListView.onRefreshComplete();//异步刷新完成
        // Unlike onFail, this resets paging to 0 and always shows the error layout, even when
        // pages were already loaded.
        page = 0;
        pageLayout.setVisibility(View.GONE);//隐藏页面布局，显示网络错误
        networkLayout.setVisibility(View.VISIBLE);
        Toast.makeText(mContext, errMessage, Toast.LENGTH_SHORT).show();//显示错误提示
    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
        httpListViewData(Constant.PULL_START, false);
    }

    /**
     * 上拉加载
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
        // Ends the spinner at once, so a pull-up after the last page sends no request.
        if (FULL_LOAD_COMPLETE) {
            taskListView.onRefreshComplete();
            return;
        }
        httpListViewData(Constant.PULL_END, false);
    }

}
