/*
 * Drives the picker's two task tabs through the real home screen against the test server. It reads
 * the task list by drawing each adapter row and joining its texts. Helpers find the page currently
 * in the home picker fragment's taskContent slot and its pull-to-refresh list. Rows are told apart
 * by adapter view type: 1 is an order header that carries the serial, 2 is a goods row, and 3 is
 * the footer with the order's buttons. Tests log in as the picker, act through clicks or the
 * page's pull callbacks, then wait for toasts, dialogs or list changes. Server state is changed
 * between steps, by cancelling orders or seeding extra ones, to reach stale-list cases.
 */
package com.rt.picker.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rt.lib.view.ptr.PullToRefreshListView;
import com.rt.picker.JobTest;
import com.rt.picker.R;
import com.rt.picker.base.RTPageBaseFragment;
import com.rt.picker.main.home.activity.HomeActivity;
import com.rt.picker.main.home.fragment.PickerMyTaskFragment;
import com.rt.picker.main.home.fragment.PickerReceiveTaskFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;


public class PickerTaskJobsTest extends JobTest {

    /**
     * The page is whatever fragment fills taskContent now, so it is a different object after a tab
     * switch; callers re-read it rather than caching it.
     */
    static RTPageBaseFragment page(HomeActivity home) {
        Fragment f = home.getHomePickerFragment().getChildFragmentManager().findFragmentById(R.id.taskContent);
        return (RTPageBaseFragment) f;
    }

    /**
     * Every lookup goes through page(), so the list always belongs to the fragment shown at the
     * time of the call.
     */
    static PullToRefreshListView ptr(HomeActivity home) {
        return (PullToRefreshListView) page(home).getView().findViewById(R.id.taskListView);
    }

    /** Every row of the shown task list, drawn as the list would draw it. */
    static View row(HomeActivity home, int i) {
        // A null convertView makes the adapter build a new row, so the result follows the
        // adapter's current data rather than a recycled view.
        ListView list = ptr(home).getRefreshableView();
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Tests match a serial together with its trailing newline, as in "1002\n", so that 1002 cannot
     * also match a longer serial that starts with it.
     */
    static String list(HomeActivity home) {
        StringBuilder out = new StringBuilder();
        ListAdapter adapter = ptr(home).getRefreshableView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.append(texts(row(home, i)));
        }
        return out.toString();
    }

    /** The view with the given id in the footer row of the order with the given serial number. */
    static View footer(HomeActivity home, String serial, int id) {
        ListAdapter adapter = ptr(home).getRefreshableView().getAdapter();
        // Set again at each header row to whether that header holds the serial, either as its
        // first text or as a whole line further in. Only the first footer after the matching
        // header is returned: with headers 1001 then 1002, asking for 1002 picks the footer under
        // 1002.
        boolean in = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = row(home, i);
            if (adapter.getItemViewType(i) == 1) {
                in = texts(v).startsWith(serial + "\n") || texts(v).contains("\n" + serial + "\n");
            } else if (in && adapter.getItemViewType(i) == 3) {
                return v.findViewById(id);
            }
        }
        // Failing with the whole list text shows what was on screen when the serial was missing.
        throw new AssertionError("no order " + serial + " in\n" + list(home));
    }

    static int orders(HomeActivity home) {
        ListAdapter adapter = ptr(home).getRefreshableView().getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only header rows are counted, so goods and footer rows leave the count unchanged.
            n += adapter.getItemViewType(i) == 1 ? 1 : 0;
        }
        return n;
    }

    static String footerLabel(HomeActivity home) {
        // Reads the third child of the pull-to-refresh container as its load-more label, so this
        // depends on that child order.
        return ((TextView) ptr(home).getChildAt(2)).getText().toString();
    }

    static HomeActivity pickerHome() throws Exception {
        final HomeActivity home = login(PICKER, PICKER_PWD);
        // Login alone is not enough: the claimable page must be in place and drawn with at least
        // one claim button text before tests act.
        waitFor("claimable tasks", () -> page(home) instanceof PickerReceiveTaskFragment && list(home).contains("认领"));
        return home;
    }

    static void tab(final HomeActivity home, String title, final Class<?> type) {
        // The tab strip is the first child of tabView; a tab matches only when its sole text
        // equals the title, and every matching tab is clicked.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabView)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (texts(tabs.getChildAt(i)).equals(title + "\n")) {
                tabs.getChildAt(i).performClick();
            }
        }
        // Waiting for a non-empty adapter on a page of the expected type keeps tests from reading
        // the previous tab's rows.
        waitFor(title, () -> type.isInstance(page(home)) && ptr(home).getRefreshableView().getAdapter().getCount() > 0);
    }

    static void waitForToast(final String text) {
        waitFor(text, () -> text.equals(toast()));
    }

    @Test
    public void claimingMovesTheTaskToMyTasks() throws Exception {
        final HomeActivity home = pickerHome();
        String shown = list(home);
        // The (?s) flag lets the dot cross newlines. The line after 1002 accepts 28 or 29, so the
        // check holds whichever minute the drawing falls in, and the 西红柿 goods line must follow
        // it.
        assertTrue(shown, shown.matches("(?s).*\n1002\n距离交付还剩2[89]分\n西红柿\n.*"));
        for (String serial : new String[]{"1001", "1009"}) {
            assertTrue(shown, shown.contains(serial + "\n"));
        }
        assertFalse(shown, shown.contains("1007\n"));
        footer(home, "1002", R.id.receiveBtn).performClick();
        waitForToast("认领任务成功");
        waitFor("the list without 1002", () -> !list(home).contains("1002\n"));
        tab(home, "我的任务", PickerMyTaskFragment.class);
        waitFor("1002 in my tasks", () -> list(home).contains("1002\n"));
    }

    @Test
    public void claimingACancelledOrTakenTaskShowsWhy() throws Exception {
        final HomeActivity home = pickerHome();
        // Cancelling on the server after the list was drawn leaves 1002 shown but stale, so the
        // claim gets the cancellation answer and the list drops the order.
        server.cancelOrder("DD1002");
        footer(home, "1002", R.id.receiveBtn).performClick();
        waitForToast("订单已取消，请重新认领其他任务");
        waitFor("the list without 1002", () -> !list(home).contains("1002\n"));
        // The same footer view is clicked twice: the first claim succeeds, and the second, made
        // against the now-claimed order, gets the already-claimed answer.
        View stale = footer(home, "1009", R.id.receiveBtn);
        stale.performClick();
        waitForToast("认领任务成功");
        stale.performClick();
        waitForToast("该任务已被认领，请重新认领其他任务");
    }

    /** Restarts the server on the seed plus the given number of claimable one-item orders for the picker. */
    private void addClaimable(int n) throws Exception {
        JsonObject seed = seed();
        JsonArray orders = seed.getAsJsonArray("orders");
        // The ninth seed order (index 8) is the template, and each copy is a deep copy, so editing
        // a copy leaves the template and the other copies as they were.
        JsonObject model = orders.get(8).getAsJsonObject();
        for (int i = 0; i < n; i++) {
            // Each copy gets its own order number, print number, serial and first task id: for n =
            // 8 these are DD20 to DD27, PO20 to PO27, serials 200 to 207 and task ids 200 to 207.
            JsonObject o = model.deepCopy();
            o.addProperty("orderNo", "DD2" + i);
            o.addProperty("printOrderNo", "PO2" + i);
            o.addProperty("orderSerialNumber", "20" + i);
            o.getAsJsonArray("tasks").get(0).getAsJsonObject().addProperty("id", 200 + i);
            orders.add(o);
        }
        // Copies are appended, so the seed orders keep their indices; the server is restarted on
        // the larger seed before any login.
        restartWith(seed);
    }

    @Test
    public void claimableTasksComeTenAPageUntilAShortPage() throws Exception {
        // With 8 copies there are 12 claimable orders, as the second-page wait checks. The first
        // page holds 10, and the short second page of 2 switches the footer to its all-loaded
        // label.
        addClaimable(8);
        final HomeActivity home = pickerHome();
        assertEquals(10, orders(home));
        assertEquals("上拉加载更多", footerLabel(home));
        // Calls the page's pull-up callback directly instead of simulating the gesture.
        page(home).onPullUpToRefresh(ptr(home));
        waitFor("the second page", () -> orders(home) == 12);
        assertEquals("已全部加载完毕", footerLabel(home));
        // A pull-down reload returns to the first page of 10 and the load-more label.
        reload(home);
        assertEquals(10, orders(home));
        assertEquals("上拉加载更多", footerLabel(home));
    }

    /** The goods row with the given name in the shown list. */
    static View goods(HomeActivity home, String name) {
        ListAdapter adapter = ptr(home).getRefreshableView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = row(home, i);
            // Only goods rows are searched, and the name must be the row's first text.
            if (adapter.getItemViewType(i) == 2 && texts(v).startsWith(name + "\n")) {
                return v;
            }
        }
        throw new AssertionError("no goods " + name + " in\n" + list(home));
    }

    static void reload(final HomeActivity home) {
        // Item 0 is compared by identity, so the wait ends once the adapter holds newly loaded
        // items, even when their content is unchanged.
        final Object first = ptr(home).getRefreshableView().getAdapter().getItem(0);
        page(home).onPullDownToRefresh(ptr(home));
        waitFor("the reload", () -> ptr(home).getRefreshableView().getAdapter().getItem(0) != first);
    }

    static boolean ticked(HomeActivity home, String name) {
        // The tick is read from a freshly drawn goods row, so it shows the stored state rather
        // than a view's leftover state.
        return goods(home, name).findViewById(R.id.goodsSelectedView).getVisibility() == View.VISIBLE;
    }

    @Test
    public void myTasksKeepTheirTicksAcrossReloads() throws Exception {
        final HomeActivity home = pickerHome();
        tab(home, "我的任务", PickerMyTaskFragment.class);
        String shown = list(home);
        for (String s : new String[]{"1003\n", "鸡蛋\n", "黄瓜\n", "1004\n", "面包\n", "(缺货x1)\n", "1010\n", "矿泉水\n"}) {
            assertTrue(shown, shown.contains(s));
        }
        assertFalse(shown, shown.contains("1007\n"));
        // groupOrderView is visible while the three orders are listed; the delivery test sees it
        // gone once one order remains.
        assertEquals(View.VISIBLE, page(home).getView().findViewById(R.id.groupOrderView).getVisibility());
        // One tap ticks 鸡蛋. Two taps on 矿泉水 tick and then untick it, so after the reload only 鸡蛋
        // stays ticked, and the untouched 黄瓜 never is.
        goods(home, "鸡蛋").performClick();
        goods(home, "矿泉水").performClick();
        goods(home, "矿泉水").performClick();
        assertTrue(ticked(home, "鸡蛋"));
        reload(home);
        assertTrue(ticked(home, "鸡蛋"));
        assertFalse(ticked(home, "黄瓜"));
        assertFalse(ticked(home, "矿泉水"));
    }

    static void answer(String message, int button) {
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's whole window text is searched for the message and also serves as the
        // failure message.
        assertTrue(texts(dialog.getWindow().getDecorView()), texts(dialog.getWindow().getDecorView()).contains(message));
        dialog.getButton(button).performClick();
    }

    @Test
    public void deliveringATaskTakesItOffMyTasks() throws Exception {
        final HomeActivity home = pickerHome();
        tab(home, "我的任务", PickerMyTaskFragment.class);
        footer(home, "1010", R.id.deliverBtn).performClick();
        answer("该笔订单是否已交付至柜台", DialogInterface.BUTTON_POSITIVE);
        // Confirming delivery of 1010 leaves the other two orders.
        waitFor("the list without 1010", () -> orders(home) == 2 && !list(home).contains("1010\n"));
        // 1004 is cancelled on the server while still listed, so its delivery brings a second
        // dialog about the cancellation; that dialog's positive button updates the list.
        server.cancelOrder("DD1004");
        footer(home, "1004", R.id.deliverBtn).performClick();
        answer("该笔订单是否已交付至柜台", DialogInterface.BUTTON_POSITIVE);
        waitFor("the cancelled dialog", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("1004订单已被取消是否更新拣货单"));
        answer("更新", DialogInterface.BUTTON_POSITIVE);
        waitFor("the list without 1004", () -> orders(home) == 1);
        assertEquals(View.GONE, page(home).getView().findViewById(R.id.groupOrderView).getVisibility());
    }
}
