/*
 * Exercises the all-orders board, the fifth monitor tab, reached through board(4), which logs the
 * admin in on its first call. It checks the date range and paging, the channel and status filters,
 * scrolling of the status pop-up on a short screen, refusal of a begin date later than the end,
 * and the search screen opened from the board. Tabs and pop-up options are reached at even child
 * indexes, the same stride of 2 that MonitorJob.board uses for the top tabs. Order counts come
 * from the flattened row texts, not from the adapter, because one order spans several rows.
 */
package com.rt.picker.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rt.lib.view.ptr.PullToRefreshListView;
import com.rt.picker.R;
import com.rt.picker.main.monitor.activity.MonitorSearchActivity;
import com.rt.picker.main.monitor.fragment.MonitorAllOrderFragment;
import com.rt.picker.utils.DateUtils;
import com.rt.picker.widget.view.DatePickerView;

import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Every test here starts from board(4), so the login and the wait for the first rows come from
 * MonitorJob.
 */
public class MonitorAllOrdersTest extends MonitorJob {
    /** Today in the phone's time zone, which each test sets. */
    private static String today() {
        // The same yyyy-MM-dd pattern is used when it is parsed back to a Date, so a round trip
        // yields today at midnight.
        return DateUtils.dateToStringPattern(new Date(), "yyyy-MM-dd");
    }

    /** Chooses an option of the channel (0) or status (1) filter in the pop-up its tab opens. */
    private void filter(View tabs, int tab, int option) {
        ((ViewGroup) ((ViewGroup) tabs).getChildAt(0)).getChildAt(2 * tab).performClick();
        // The tab click has just opened a pop-up, so the latest pop-up window the application
        // shadow recorded is that one, and its first child holds the options. For example,
        // filter(tabs, 1, 4) clicks tab child 2 and option child 8.
        ViewGroup options = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        options.getChildAt(2 * option).performClick();
    }

    /**
     * Counts orders, not rows: each order header shows the order-time label exactly once, while
     * its task and goods rows do not show it.
     */
    private static int orders(ListView list) {
        // The limit of -1 keeps trailing empty pieces, so the split always yields occurrences + 1
        // pieces. For example, "a下单时间: b下单时间: " gives 3 pieces and a count of 2, even with the
        // label at the very end.
        return rows(list).split("下单时间: ", -1).length - 1;
    }

    @Test
    public void ordersBetweenTwoDatesByChannelAndStatusWithTheirTasksAndGoods() throws Exception {
        final Fragment all = board(4);
        final ListView list = list(all);
        // The begin date moves back two days while the end stays at today, which widens the range
        // to the ten orders the next condition waits for.
        pickDay(all.getView().findViewById(R.id.beginDateView), -2);
        waitFor("the orders of three days", () -> orders(list) == 10);
        PullToRefreshListView ptr = (PullToRefreshListView) all.getView().findViewById(R.id.taskListView);
        // The last child of the pull-to-refresh view is the footer label whose text shows the
        // paging state. It is captured before the pull so the condition reads the same view.
        final TextView end = (TextView) ptr.getChildAt(ptr.getChildCount() - 1);
        ((MonitorAllOrderFragment) all).onPullUpToRefresh(ptr);
        // All ten orders fit on the first page, so a second page adds nothing and the footer turns
        // to the load-complete text.
        waitFor("the empty second page", () -> end.getText().toString().equals(all.getString(R.string.pull_load_complete)));
        assertEquals(10, orders(list));

        // Channel tab 0, option 2 leaves 2 of the 10 orders. Status tab 1, option 4 then narrows
        // those to the single cancelled one, so the two filters combine rather than replace each
        // other.
        filter(all.getView().findViewById(R.id.tabSelectView), 0, 2);
        waitFor("the channel's orders", () -> orders(list) == 2);
        filter(all.getView().findViewById(R.id.tabSelectView), 1, 4);
        waitFor("its cancelled order", () -> orders(list) == 1);
        String rows = rows(list);
        // A header row reads "#", the serial number and the status. The task rows that follow show
        // course, claimer, delivery and claim state, then the goods with "x" and a quantity.
        assertTrue(rows, rows.startsWith("#\n1007\n已取消\n"));
        assertTrue(rows, rows.contains("--\n生鲜\n领取人: 李拣货\n未交付\n已认领\n--\n橙子\nx\n4\n"));
        assertTrue(rows, rows.contains("--\n食品\n未认领\n--\n可乐\nx\n2\n"));
    }

    @Test
    @Config(qualifiers = "h240dp")
    public void scrollingTheStatusListOnAShortScreenKeepsItOpen() throws Exception {
        Fragment all = board(4);
        // Child 2 of the tab row is the status tab (tab 1 times 2); its child 1 carries the arrow
        // drawable checked at the end.
        ViewGroup tab = (ViewGroup) ((ViewGroup) ((ViewGroup) all.getView().findViewById(R.id.tabSelectView)).getChildAt(0)).getChildAt(2);
        tab.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Running the main looper lets the pop-up lay out before touches arrive, otherwise
        // getScrollY would stay 0.
        shadowOf(Looper.getMainLooper()).idle();
        ScrollView options = (ScrollView) popup.getContentView();
        // Touches go to the pop-up's root view so they pass through the window as a real finger's
        // would, not straight into the ScrollView.
        View window = options.getRootView();
        long down = SystemClock.uptimeMillis();
        // a finger on an option pulls the list up and lifts
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 150, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 50, 110, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 50, 30, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, 50, 30, 0));
        // The drag must scroll the list (scrollY above 0), while the release on an option neither
        // closes the pop-up nor changes the tab's arrow.
        assertTrue(options.getScrollY() > 0);
        assertTrue(popup.isShowing());
        assertEquals(R.drawable.triangle_2, shadowOf(tab.getChildAt(1).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aBeginAfterTheEndIsRefusedAndTheOldDateComesBack() throws Exception {
        Fragment all = board(4);
        DatePickerView end = (DatePickerView) all.getView().findViewById(R.id.endDateView);
        // The begin date is still at its default, so picking the day before today as the end makes
        // the begin later than the end.
        DatePickerDialog dialog = pickDay(end, -1);
        assertEquals("开始日期必须早于结束日期，请重新选择日期", toast());
        // The refused pick is undone in both the stored date and the shown text.
        assertEquals(today(), end.getDate());
        assertEquals(today(), end.getText().toString());
        Date today = DateUtils.stringToDateByPattern(today(), "yyyy-MM-dd");
        // Parsing today's string back gives midnight, so the newest allowed day is today. The
        // oldest is 59 days earlier, a 60-day window counting today.
        assertEquals(today.getTime(), dialog.getDatePicker().getMaxDate());
        assertEquals(DateUtils.addDay(today, -59).getTime(), dialog.getDatePicker().getMinDate());
    }

    @Test
    public void searchFindsAnOrderBySerialNumberAndABlankSearchSendsNothing() throws Exception {
        Fragment all = board(4);
        // Only the begin date changes here, so the end handed to the search screen is still today.
        pickDay(all.getView().findViewById(R.id.beginDateView), -1);
        all.getView().findViewById(R.id.searchBtn).performClick();
        Activity search = next(home, MonitorSearchActivity.class);
        assertEquals(today(), search.getIntent().getStringExtra("endTime"));
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.taskListView)).getRefreshableView();
        // The text box is child 0 of the search bar.
        EditText box = (EditText) ((ViewGroup) search.findViewById(R.id.title_searchBar)).getChildAt(0);

        // A blank search shows a toast, keeps the mask up and leaves the list empty, so no result
        // arrives.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入订单流水号", toast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.maskView).getVisibility());
        assertEquals(0, list.getAdapter().getCount());

        // Searching by serial number 1004 yields exactly one order, and the mask hides once
        // results are shown.
        box.setText("1004");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the order found", () -> list.getAdapter().getCount() > 0);
        String rows = rows(list);
        assertTrue(rows, rows.startsWith("#\n1004\n") && orders(list) == 1);
        assertEquals(View.GONE, search.findViewById(R.id.maskView).getVisibility());
    }
}
