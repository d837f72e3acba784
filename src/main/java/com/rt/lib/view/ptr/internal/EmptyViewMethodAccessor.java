package com.rt.lib.view.ptr.internal;

import android.view.View;

/**
 * Allows a public way to set the Empty View for Pull-to-Refresh views
 *
 */
public interface EmptyViewMethodAccessor {

    /**
     * Calls PullToRefreshBase's setEmptyView() method.
     * <p/>
     * What this means, the PullToRefreshAdapterViewBase will handle showing your
     * empty view by switching out the AdapterView and the Empty View when
     * needed.
     */
    public void setEmptyView(View emptyView);

    /**
     * Calls PullToRefreshBase's setEmptyViewInternal() method.
     */
    public void setEmptyViewInternal(View emptyView);
}
