/*
 * Checks the home screen's order tab: paging, day picking within a 7-day window, the query type
 * that selects which field the search key matches, and calling a consignee. The helpers flatten
 * each adapter row into one line of text and count orders by view type 1, the order header.
 * addTodaysOrders edits the seed JSON and restarts the server before login, so the first page load
 * already sees the extra orders.
 */
package com.rt.picker.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rt.lib.view.ptr.PullToRefreshListView;
import com.rt.picker.JobTest;
import com.rt.picker.R;
import com.rt.picker.main.home.activity.HomeActivity;
import com.rt.picker.main.home.fragment.HomeFnOrderFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;


/**
 * Orders are read from the whole adapter, not only the rows on screen, because getView is called
 * for every position.
 */
public class OrderListTest extends JobTest {
    private static final long MINUTE = 60000L;

    /**
     * Clicks every tab whose texts contain the title, not just the first.
     */
    static void tapTab(HomeActivity home, String title) {
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.layout_container);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (texts(tabs.getChildAt(i)).contains(title)) {
                tabs.getChildAt(i).performClick();
            }
        }
    }

    /** Taps the orders tab of the home screen and waits for the day's first page. */
    static ListView openOrders(HomeActivity home) {
        tapTab(home, "飞牛订单");
        // The order fragment and its view may not exist right after the tap, so both are checked
        // before the list is read.
        waitFor("the orders tab", () -> home.getOrderFragment() != null && home.getOrderFragment().getView() != null);
        final ListView list = taskList(home).getRefreshableView();
        waitFor("the day's orders", () -> list.getAdapter().getCount() > 0);
        return list;
    }

    static PullToRefreshListView taskList(HomeActivity home) {
        return (PullToRefreshListView) home.getOrderFragment().getView().findViewById(R.id.taskListView);
    }

    /** The texts of each row of the list, one line per row. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Newlines become spaces so a whole row can be matched by one regex or one contains
            // call.
            rows.add(texts(list.getAdapter().getView(i, null, list)).replace('\n', ' ').trim());
        }
        return rows;
    }

    /** The view of the first row of the given type (1 header, 3 footer) at or after the header of the order. */
    static View row(ListView list, String orderNo, int type) {
        // Walks to the first row holding the order number, then forward to the first row of the
        // wanted type. If no row holds the number, rows.get runs past the end and throws.
        List<String> rows = rows(list);
        int i = 0;
        while (!rows.get(i).contains(orderNo)) {
            i++;
        }
        while (list.getAdapter().getItemViewType(i) != type) {
            i++;
        }
        return list.getAdapter().getView(i, null, list);
    }

    private static int orders(ListView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only header rows have type 1, so each order counts once whatever its goods and
            // footer rows are.
            n += list.getAdapter().getItemViewType(i) == 1 ? 1 : 0;
        }
        return n;
    }

    private static String day(long millis) {
        // Formats in the default time zone, so two instants compare as calendar days.
        return new SimpleDateFormat("yyyy-MM-dd").format(millis);
    }

    /** Restarts the server with more of today's orders: copies of DD1001 without goods, a minute older. */
    private void addTodaysOrders(int count) throws Exception {
        JsonObject seed = seed();
        JsonArray orders = seed.getAsJsonArray("orders");
        for (int i = 0; i < count; i++) {
            // Each copy starts from the first seeded order. With a count of 10 the new orders are
            // DD200 to DD209 with serial numbers 200 to 209.
            JsonObject copy = orders.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("orderNo", "DD20" + i);
            copy.addProperty("printOrderNo", "PO20" + i);
            copy.addProperty("orderSerialNumber", "20" + i);
            copy.addProperty("orderTime", -4);
            // An empty tasks array gives the copies no goods rows.
            copy.add("tasks", new JsonArray());
            orders.add(copy);
        }
        restartWith(seed);
    }

    @Test
    public void listsPagesAndDatesTheOrders() throws Exception {
        // The ten copies plus the day's seeded order exceed one page of 10, so pulling up must
        // bring more.
        addTodaysOrders(10);
        final HomeActivity home = login(ADMIN, ADMIN_PWD);
        final ListView list = openOrders(home);
        HomeFnOrderFragment fragment = home.getOrderFragment();
        assertEquals(10, orders(list));
        List<String> rows = rows(list);
        // Rows.get(0) is the header of DD1001, rows.get(1) its first good, and rows.get(4) its
        // print row.
        assertTrue(rows.get(0), rows.get(0).matches("# 1001 订单编号： DD1001 下单时间： \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d 收货人： 陈女士 13900000001 地址： 幸福路1号3栋501"));
        assertTrue(rows.get(1), rows.get(1).startsWith("苹果 x 2 规格： 500g"));
        assertEquals("打印", rows.get(4));

        fragment.onPullUpToRefresh(taskList(home));
        waitFor("the second page", () -> orders(list) > 10);
        // Pulling down reloads only the first page, bringing the count back to 10.
        fragment.onPullDownToRefresh(taskList(home));
        waitFor("the first page again", () -> orders(list) == 10);

        View date = fragment.getView().findViewById(R.id.datePickerView);
        // Seven days back is the oldest day the dialog allows, and it holds no orders.
        DatePickerDialog dialog = pickDay(date, -7);
        waitFor("an empty day", () -> rows(list).equals(Collections.singletonList("当前无订单")));
        assertEquals(day(System.currentTimeMillis()), day(dialog.getDatePicker().getMaxDate()));
        // 7 * 24 * 60 minutes is seven days before now, compared by day only.
        assertEquals(day(System.currentTimeMillis() - 7 * 24 * 60 * MINUTE), day(dialog.getDatePicker().getMinDate()));

        pickDay(date, -1);
        waitFor("the day of DD1008", () -> rows(list).toString().contains("DD1008"));
    }

    @Test
    public void queryTypeChoosesTheFilterKey() throws Exception {
        HomeActivity home = login(ADMIN, ADMIN_PWD);
        final ListView list = openOrders(home);
        Spinner type = (Spinner) home.getOrderFragment().getView().findViewById(R.id.queryCondition);
        EditText key = (EditText) home.getOrderFragment().getView().findViewById(R.id.queryEdit);
        // Each entry holds the key, an order that must appear and an order that must not. The
        // spinner position i picks the field: serial number, consignee name, then phone.
        String[][] searches = {{"1009", "DD1009", "DD1001"}, {"陈女士", "DD1001", "DD1009"}, {"13900000009", "DD1009", "DD1001"}};
        for (int i = 0; i < searches.length; i++) {
            final String[] s = searches[i];
            type.setSelection(i);
            key.setText(s[0]);
            key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor("the orders with " + s[0], () -> rows(list).toString().contains(s[1]) && !rows(list).toString().contains(s[2]));
            assertEquals(1, orders(list));
        }
        // A key of only a space is treated as blank and lists all orders again.
        key.setText(" ");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("all orders for a blank key", () -> rows(list).toString().contains("DD1001") && rows(list).toString().contains("DD1009"));
    }

    @Test
    public void callsTheConsignee() throws Exception {
        HomeActivity home = login(ADMIN, ADMIN_PWD);
        ListView list = openOrders(home);
        row(list, "DD1009", 1).findViewById(R.id.consigneeMobile).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        // Unlike the monitor's lack-stock board, which calls directly, this row opens the dialer.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000009", dial.getDataString());
    }
}
