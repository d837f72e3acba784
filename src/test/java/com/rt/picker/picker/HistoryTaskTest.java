/*
 * Robolectric tests of the picker's history screen: paging through delivered and cancelled tasks,
 * showing the local Realm copy when the network is off, and limiting the chosen dates. Before each
 * test the Realm history tables are emptied and DAY takes the current default time zone, so day()
 * gives the same strings as the date views. Screens are built directly or reached from home, and
 * loaded waits until the count tip is filled before any check.
 */
package com.rt.picker.picker;

import static com.rt.picker.picker.OutOfStockTest.byId;
import static com.rt.picker.picker.OutOfStockTest.click;
import static com.rt.picker.picker.OutOfStockTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rt.lib.core.realm.RealmUtil;
import com.rt.lib.view.ptr.PullToRefreshListView;
import com.rt.picker.JobTest;
import com.rt.picker.R;
import com.rt.picker.main.home.activity.HomeActivity;
import com.rt.picker.main.home.activity.PickerHistoryTaskActivity;
import com.rt.picker.storage.table.TBHistoryGoods;
import com.rt.picker.storage.table.TBHistoryPickerOrder;
import com.rt.picker.widget.view.DatePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h3000dp")
public class HistoryTaskTest extends JobTest {

    @Before
    public void emptyTheLocalStore() {
        // The copy from an earlier test would otherwise be shown when offline and counted by
        // storedGoods.
        RealmUtil.getInstance().clear(TBHistoryPickerOrder.class, TBHistoryGoods.class);
        // days as the phone counts them, in the time zone each test sets
        DAY.setTimeZone(TimeZone.getDefault());
    }

    @Test
    public void showsTheHistoryAndItsCopyWhenOffline() throws Exception {
        HomeActivity home = login(PICKER, PICKER_PWD);
        click(find(home.getWindow().getDecorView(), "历史任务").get(0));
        PickerHistoryTaskActivity history = loaded(next(home, PickerHistoryTaskActivity.class));
        // each first page replaces the copy, its goods too
        long copied = storedGoods();
        // Opening a second history screen loads the first page again; the goods count is
        // unchanged, so the copy was replaced rather than added to.
        loaded(Robolectric.buildActivity(PickerHistoryTaskActivity.class).setup().get());
        assertEquals(copied, storedGoods());
        String online = rows(history);
        String shown = texts(history.findViewById(R.id.taskListView));
        // Cancelled order 1007 shows its claim time and a cancel time of digits and dashes.
        assertTrue(shown, shown.matches("(?s).*1007\n已取消\n认领时间：.*\n订单取消时间：[-0-9]+ [0-9:]+\n.*"));
        assertTrue(texts(history.findViewById(R.id.tipView)).matches("符合当前条件的历史任务数量：[0-9]+\n"));

        // A null active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PickerHistoryTaskActivity offline = loaded(Robolectric.buildActivity(PickerHistoryTaskActivity.class).setup().get());
        assertEquals("断网了~T_T~请检查网络连接后再试", toast());
        // Offline the count tip reads 0, yet the rows are the same as online, read from the local
        // copy.
        assertEquals("符合当前条件的历史任务数量：0\n", texts(offline.findViewById(R.id.tipView)));
        assertEquals(online, rows(offline));
        assertEquals(shown, texts(offline.findViewById(R.id.taskListView)));
    }

    @Test
    public void aLoadMoreThatFailsOfflineGoesOnFromThePagesShown() throws Exception {
        // twenty more orders that the picker delivered today, copies of DD1005
        JsonObject seed = seed();
        JsonArray orders = seed.getAsJsonArray("orders");
        for (int i = 0; i < 20; i++) {
            // Each copy gets its own order number, receipt number, serial 3000 + i and task and
            // goods ids 300 + i, so no two collide: the seventh copy has serial 3006 and ids 306.
            JsonObject copy = orders.get(4).getAsJsonObject().deepCopy();
            copy.addProperty("orderNo", "DD30" + i);
            copy.addProperty("printOrderNo", "PO30" + i);
            copy.addProperty("orderSerialNumber", String.valueOf(3000 + i));
            JsonObject task = copy.getAsJsonArray("tasks").get(0).getAsJsonObject();
            task.addProperty("id", 300 + i);
            task.getAsJsonArray("goods").get(0).getAsJsonObject().addProperty("id", 300 + i);
            orders.add(copy);
        }
        // The server restarts with the enlarged seed before login, so the new orders are in its
        // first answer.
        restartWith(seed);
        login(PICKER, PICKER_PWD);
        PickerHistoryTaskActivity history = loaded(Robolectric.buildActivity(PickerHistoryTaskActivity.class).setup().get());
        PullToRefreshListView list = (PullToRefreshListView) history.findViewById(R.id.taskListView);
        // The first pull-up loads the second page, bringing the list to 20 serials.
        history.onPullUpToRefresh(list);
        waitFor("the second page", () -> serials(history).size() == 20);
        ConnectivityManager phone = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = phone.getActiveNetworkInfo();
        // This pull-up fails offline; the network is then restored and the next pull-up must go on
        // from the pages already shown, not repeat one.
        shadowOf(phone).setActiveNetworkInfo(null);
        history.onPullUpToRefresh(list);
        assertEquals("断网了~T_T~请检查网络连接后再试", toast());
        shadowOf(phone).setActiveNetworkInfo(network);
        history.onPullUpToRefresh(list);
        waitFor("the last page", () -> serials(history).size() > 20);
        // each task once: DD1006's two tasks and the twenty copies beside the seed's
        assertEquals("符合当前条件的历史任务数量：" + serials(history).size() + "\n", texts(history.findViewById(R.id.tipView)));
    }

    @Test
    public void datesStayWithinFortyDaysAndABeginAfterTheEndIsRefused() throws Exception {
        login(PICKER, PICKER_PWD);
        final PickerHistoryTaskActivity history = loaded(Robolectric.buildActivity(PickerHistoryTaskActivity.class).setup().get());
        DatePickerView begin = (DatePickerView) history.findViewById(R.id.beginDateView);
        DatePickerView end = (DatePickerView) history.findViewById(R.id.endDateView);
        // Both date views start at today.
        String today = day(0);
        assertEquals(today, begin.getText().toString());
        assertEquals(today, end.getText().toString());

        // An end before the begin is refused with a toast and the end stays today; the dialog only
        // offers today and the 39 days before it.
        DatePickerDialog dialog = pickDay(end, -1);
        assertEquals(day(-39), DAY.format(dialog.getDatePicker().getMinDate()));
        assertEquals(today, DAY.format(dialog.getDatePicker().getMaxDate()));
        assertEquals("开始日期必须早于结束日期，请重新选择日期", toast());
        assertEquals(today, end.getText().toString());

        // A begin 45 days back is clamped to the earliest day the dialog allows, 39 days back.
        pickDay(begin, -45);
        assertEquals(day(-39), begin.getText().toString());
        waitFor("the history of forty days", () -> rows(history).contains("1008"));
        // Over forty days the history holds 5 tasks, including cancelled 1007.
        assertEquals("符合当前条件的历史任务数量：5\n", texts(history.findViewById(R.id.tipView)));
        assertTrue(texts(history.findViewById(R.id.taskListView)).contains("1007\n已取消\n"));
    }

    /**
     * Formats days the way the date views show them, as 2024-03-05.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Counts days from now in the default time zone: day(-39) is 39 calendar days before today.
     */
    private static String day(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return DAY.format(day.getTime());
    }

    /**
     * The count tip is only filled once a load has finished, so any text there marks the history
     * as loaded.
     */
    private static PickerHistoryTaskActivity loaded(final PickerHistoryTaskActivity history) {
        waitFor("the history", () -> texts(history.findViewById(R.id.tipView)).length() > 0);
        return history;
    }

    /** The serial number of each order in the list, shown or not. */
    private static List<String> serials(PickerHistoryTaskActivity history) {
        // Each row is built through the adapter with no view to reuse, so rows scrolled out of
        // sight are read too.
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.taskListView)).getRefreshableView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            for (View v : byId(list.getAdapter().getView(i, null, list), R.id.serialNumber)) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    private static long storedGoods() {
        // The Realm is closed in finally, even when the query throws.
        Realm realm = RealmUtil.getInstance().newRealm();
        try {
            return realm.where(TBHistoryGoods.class).findAll().size();
        } finally {
            realm.close();
        }
    }

    /** The serial number and goods of each order shown. */
    private static String rows(PickerHistoryTaskActivity history) {
        StringBuilder out = new StringBuilder();
        View list = history.findViewById(R.id.taskListView);
        // Only visible views are read: all serial numbers first, then all goods names, each
        // followed by a space.
        for (View v : byId(list, R.id.serialNumber)) {
            out.append(((TextView) v).getText()).append(' ');
        }
        for (View v : byId(list, R.id.goodsName)) {
            out.append(((TextView) v).getText()).append(' ');
        }
        return out.toString();
    }
}
