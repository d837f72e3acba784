/*
 * Robolectric tests of marking goods out of stock from the picker's task list: the lack per good
 * is kept between 0 and the ordered count, and saved marks show up in my tasks. The screen is
 * reached with myTasks and openSign, and after saving, returnTo hands its result back to home so
 * the list reloads. The static view helpers here (find, byId, click, returnTo, myTasks) are also
 * used by the other picker tests, and they rely on collect visiting views in layout order.
 */
package com.rt.picker.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rt.picker.JobTest;
import com.rt.picker.R;
import com.rt.picker.main.home.activity.HomeActivity;
import com.rt.picker.main.home.activity.PickerSignOutStockActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** A tall screen, so that each list shows all of its rows. */
@Config(qualifiers = "h3000dp")
public class OutOfStockTest extends JobTest {

    @Test
    public void marksGoodsOutOfStockFromMyTasks() throws Exception {
        HomeActivity home = login(PICKER, PICKER_PWD);
        View myTasks = myTasks(home);
        // Before any mark a good shows its count followed by its specification.
        assertTrue(texts(myTasks).contains("鸡蛋\nx\n1\n规格："));
        PickerSignOutStockActivity sign = openSign(home, myTasks);
        assertTrue(texts(sign.getWindow().getDecorView()).contains("1003\n"));
        // Plus on the first row marks one egg lacking.
        click(byId(sign.findViewById(R.id.taskListView), R.id.layout_add_number).get(0));
        click(sign.findViewById(R.id.saveButton));
        waitFor("the marks to be saved", sign::isFinishing);
        // The toast reads that the out-of-stock mark succeeded.
        assertEquals("缺货标记成功", toast());
        returnTo(home, sign);
        // After the reload the egg shows a lack of 1.
        waitFor("my tasks to reload", () -> texts(myTasks).contains("鸡蛋\nx\n1\n(缺货x1)"));
    }

    @Test
    public void lackNumbersStayWithinZeroAndTheCount() throws Exception {
        HomeActivity home = login(PICKER, PICKER_PWD);
        View myTasks = myTasks(home);
        PickerSignOutStockActivity sign = openSign(home, myTasks);
        View list = sign.findViewById(R.id.taskListView);
        List<View> edits = byId(list, R.id.edit_number);
        ((EditText) edits.get(1)).setText("5");
        ((EditText) edits.get(0)).setText("");
        // The checks on typed text run after a delay, so the looper clock is moved 500 ms on.
        idle(500);
        assertEquals("不能超过所购买的商品数量哦", toast());
        // 5 is more than the 2 cucumbers ordered: a toast refuses it and the field is set back to
        // 2, while the emptied egg field becomes 0.
        assertEquals("2", ((EditText) edits.get(1)).getText().toString());
        assertEquals("0", ((EditText) edits.get(0)).getText().toString());
        // Plus at the maximum and minus at zero leave both numbers as they are.
        click(byId(list, R.id.layout_add_number).get(1));
        click(byId(list, R.id.layout_decrease_number).get(0));
        assertEquals("2", ((EditText) edits.get(1)).getText().toString());
        assertEquals("0", ((EditText) edits.get(0)).getText().toString());
        click(sign.findViewById(R.id.saveButton));
        waitFor("the marks to be saved", sign::isFinishing);
        returnTo(home, sign);
        // Only the cucumber was marked; the egg still shows its specification.
        waitFor("my tasks to reload", () -> texts(myTasks).contains("黄瓜\nx\n2\n(缺货x2)"));
        assertTrue(texts(myTasks).contains("鸡蛋\nx\n1\n规格："));
    }

    @Test
    public void aClearedFieldTooManyDigitsAndQuickTypingGiveTheLackMeant() throws Exception {
        JsonObject seed = seed();
        // 黄瓜 ordered 20 times, so that a lack of two digits fits
        seed.getAsJsonArray("orders").get(2).getAsJsonObject().getAsJsonArray("tasks").get(0).getAsJsonObject()
                .getAsJsonArray("goods").get(1).getAsJsonObject().addProperty("productCount", 20);
        restartWith(seed);
        HomeActivity home = login(PICKER, PICKER_PWD);
        View myTasks = myTasks(home);
        PickerSignOutStockActivity sign = openSign(home, myTasks);
        View list = sign.findViewById(R.id.taskListView);
        EditText egg = (EditText) byId(list, R.id.edit_number).get(0);
        EditText cucumber = (EditText) byId(list, R.id.edit_number).get(1);
        // A number too large for any lack gives the same toast and is cut back to the egg's count
        // of 1.
        egg.setText("99999999999");
        idle(500);
        assertEquals("不能超过所购买的商品数量哦", toast());
        assertEquals("1", egg.getText().toString());
        // plus tapped at once on a cleared field
        cucumber.setText("");
        // An empty field counts as 0, so plus tapped at once gives 1.
        click(byId(list, R.id.layout_add_number).get(1));
        idle(500);
        assertEquals("1", cucumber.getText().toString());
        // "12" typed into the cleared field, 300 ms between keys
        cucumber.setText("");
        // Keys 300 ms apart fall within the delay, so "1" is not acted on before "2" arrives and
        // the lack reads 12.
        idle(300);
        cucumber.append("1");
        idle(300);
        cucumber.append("2");
        idle(500);
        assertEquals("12", cucumber.getText().toString());
        click(sign.findViewById(R.id.saveButton));
        waitFor("the marks to be saved", sign::isFinishing);
        returnTo(home, sign);
        // Both marks are saved: 12 of the 20 cucumbers and 1 egg.
        waitFor("my tasks to reload", () -> texts(myTasks).contains("黄瓜\nx\n20\n(缺货x12)"));
        assertTrue(texts(myTasks).contains("鸡蛋\nx\n1\n(缺货x1)"));
    }

    /**
     * Moves the main looper clock on by millis, running every task that falls due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Opens the mark screen from the first mark button in my tasks and waits until both goods of
     * that task are listed.
     */
    private static PickerSignOutStockActivity openSign(HomeActivity home, View myTasks) {
        click(find(myTasks, "缺货标记").get(0));
        final PickerSignOutStockActivity sign = next(home, PickerSignOutStockActivity.class);
        waitFor("the goods to mark", () -> byId(sign.findViewById(R.id.taskListView), R.id.goodsNum).size() == 2);
        return sign;
    }

    /**
     * Switches to the my-tasks tab and waits until a deliver button shows; returns the picker
     * fragment's root view for later text checks.
     */
    static View myTasks(final HomeActivity home) {
        click(find(home.findViewById(R.id.tabView), "我的任务").get(0));
        waitFor("my tasks", () -> !find(home.getHomePickerFragment().getView(), "交付").isEmpty());
        return home.getHomePickerFragment().getView();
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    static void returnTo(Activity caller, Activity done) {
        // The screen must already be finishing, so that its result code and data are final when
        // the caller receives them.
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /**
     * performClick returns true only when a click listener handled the tap, so a tap that did
     * nothing fails the test.
     */
    static void click(View v) {
        assertTrue(v.performClick());
    }

    public static List<View> find(View root, String text) {
        List<View> out = new ArrayList<View>();
        collect(root, text, 0, out);
        return out;
    }

    static List<View> byId(View root, int id) {
        List<View> out = new ArrayList<View>();
        collect(root, null, id, out);
        return out;
    }

    /**
     * A view that is not visible is skipped along with all its children. A null text means match
     * by id; otherwise a TextView (and so a Button) must show exactly that text. Views are added
     * parent first and then children in order, so index 0 is the first match in layout order.
     */
    private static void collect(View v, String text, int id, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (text == null ? v.getId() == id : v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), text, id, out);
        }
    }
}
