/*
 * Base class for paged list screens hosted in a Fragment, with the same flow as the Activity
 * version. A subclass requests data through httpListViewData and renders it in
 * onSuccessRenderPageList. The HttpListener callbacks swap pageLayout and networkLayout, and pull
 * gestures map to PULL_START or PULL_END. It differs in two ways: it finds pageLayout in the
 * inflated rootView, and it uses the fragment's own hideLoading. Every use of getString or of the
 * header label is guarded by isAdded, because a response can arrive after the fragment has been
 * detached.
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
import com.rt.picker.utils.properties.Constant;

import java.util.Date;

/**
 * 项目中分页列表Fragment的基类Fragment
 */
public abstract class RTPageBaseFragment extends RTBaseFragment implements HttpListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Reset to 0 only by noNetwork. When it is 0, onFail treats the failure as a first-page
     * failure.
     */
    protected int page = 0;//当前请求的页数
    /**
     * Never assigned here. onSuccess updates the last-updated label only while it equals
     * PULL_START.
     */
    protected int CURRENT_PULL_TYPE = Constant.PULL_START;//处理刷新页面的时候是刷新模式还是重新加载模式
    protected ViewGroup pageLayout;//分页列表布局
    protected PullToRefreshListView taskListView;//异步加载的分页列表
    /**
     * When true, onPullUpToRefresh sends no request and just ends the refresh animation.
     */
    protected boolean FULL_LOAD_COMPLETE = false;//是否将列表全部加载完毕

    /**
     * 初始化视图
     */
    @Override
    protected void exInitView(View rootView) {
        super.exInitView(rootView);
        // pageLayout must be looked up in rootView because the fragment's view is not yet attached
        // to the activity at this point.
        pageLayout = (ViewGroup) rootView.findViewById(R.id.pageLayout);

        // The retry tap reloads the first page and shows the loading indicator, which the pull
        // gestures do not.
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
        // getString on a fragment that is not attached throws IllegalStateException, so a late
        // callback skips the label change instead of crashing. The same text in all three
        // bottom-layout states marks the list as complete.
        if (isAdded()) {
            taskListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_load_complete));//上拉刷新状态
            taskListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_load_complete));//放开刷新状态
            taskListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_load_complete));//刷新中状态
        }
    }

    /**
     * 重置加载完毕标签
     */
    protected void resetLoadComplete() {
        // Same guard as loadComplete. This restores the normal bottom labels, for example after a
        // refresh brings back more pages.
        if (isAdded()) {
            taskListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_bottom_pull_label));//上拉刷新状态
            taskListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_bottom_release_label));//放开刷新状态
            taskListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_bottom_refreshing_label));//刷新中状态
        }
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
    protected abstract void onSuccessRenderPageList(Object object);


    /**
     * Http接口请求成功，渲染页面
     *
     * @param object
     */
    @Override
    public void onSuccess(Object object) {
        hideLoading();//隐藏加载提示信息
        networkLayout.setVisibility(View.GONE);//隐藏网络错误信息
        pageLayout.setVisibility(View.VISIBLE);//显示页面布局

        onSuccessRenderPageList(object);//调用派生类的方法渲染页面

        // isAdded is checked because a response can land after the fragment is detached. Only
        // first-page loads update the top layout's timestamp.
        if (CURRENT_PULL_TYPE == Constant.PULL_START && isAdded()) {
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
        hideLoading();
        // The error layout is shown only while no page has loaded. Otherwise the existing items
        // remain and only a toast reports the failure.
        if (page == 0) {
            pageLayout.setVisibility(View.GONE);//如果就是第一页，隐藏页面布局，显示网络错误
            networkLayout.setVisibility(View.VISIBLE);
        }

        // This is needed in both branches, or the pull indicator stays spinning after the failure.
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
        hideLoading();
        taskListView.onRefreshComplete();//异步刷新完成
        // This path drops paging back to 0 and hides the list even if items were already shown.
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
        // After the last page, this stops the pull-up spinner without sending another request.
        if (FULL_LOAD_COMPLETE) {
            taskListView.onRefreshComplete();
            return;
        }
        httpListViewData(Constant.PULL_END, false);
    }

}
