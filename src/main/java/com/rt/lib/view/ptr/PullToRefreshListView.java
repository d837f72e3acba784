/*
 * Supplies the inner ListView and the tests PullToRefreshBase uses to tell whether the list sits
 * at its top or bottom edge.
 */
package com.rt.lib.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. Scrolling to rest at the end of the list also asks for more
 * when the mode allows pulling from the end.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The XML id stays on this view; the inner list gets its own.
        listView.setId(android.R.id.list);
        // A ListView holds one scroll listener, so setting another one later on the list replaces
        // this end check.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // canPullFromEnd also blocks a second request while one is still running.
                if (scrollState == SCROLL_STATE_IDLE && canPullFromEnd() && isReadyForPullEnd()) {
                    startRefresh(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        // An empty list counts as being at its top, so the header can still be pulled.
        if (listView.getCount() == 0) {
            return true;
        }
        View first = listView.getChildAt(0);
        // The first child's top at or below the top padding means nothing has scrolled off above.
        return listView.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= listView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        int count = listView.getCount();
        if (count == 0) {
            return true;
        }
        int last = listView.getLastVisiblePosition();
        // Child indexes count from the first visible position, so the last visible item is child
        // last minus first.
        View lastChild = listView.getChildAt(last - listView.getFirstVisiblePosition());
        // The last item must be visible with its bottom inside the bottom padding; a partly hidden
        // last row does not count as the end.
        return last >= count - 1 && lastChild != null
                && lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }
}
