/*
 * Robolectric tests of a picker's group order: from my tasks they open the group screen, move on
 * to dividing goods per task, mark a good out of stock, deliver the batch and check that the home
 * screen reloads. Each step waits for the next screen with next and waitFor, then hands finished
 * screens' results back with returnTo, in the order they were opened. The view helpers come from
 * OutOfStockTest.
 */
package com.rt.picker.picker;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.rt.picker.picker.OutOfStockTest.byId;
import static com.rt.picker.picker.OutOfStockTest.click;
import static com.rt.picker.picker.OutOfStockTest.find;
import static com.rt.picker.picker.OutOfStockTest.myTasks;
import static com.rt.picker.picker.OutOfStockTest.returnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.rt.picker.JobTest;
import com.rt.picker.R;
import com.rt.picker.main.home.activity.HomeActivity;
import com.rt.picker.main.home.activity.PickerDivideGoodsActivity;
import com.rt.picker.main.home.activity.PickerGroupOrderActivity;
import com.rt.picker.main.home.activity.PickerSignOutStockActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A tall screen so every row of each list is laid out and can be found.
 */
@Config(qualifiers = "h3000dp")
public class GroupOrderTest extends JobTest {

    @Test
    public void groupOrderShowsTheCombinedGoodsRemarksAndCountdown() throws Exception {
        HomeActivity home = login(PICKER, PICKER_PWD);
        String shown = texts(openGroup(home, myTasks(home)).getWindow().getDecorView());
        // The countdown to the shortest delivery, the first remark and then the first good appear
        // in this order in the shown text.
        assertTrue(shown, shown.contains("距最短交付还剩0分\n备注1:鸡蛋轻放\n鸡蛋"));
        for (String goods : new String[] {"黄瓜", "面包", "酸奶", "矿泉水"}) {
            assertTrue(goods, shown.contains(goods));
        }
        // Two seeded goods must not appear in this group.
        assertFalse(shown.contains("橙子"));
        assertFalse(shown.contains("洗衣液"));
    }

    @Test
    public void dividesMarksAndDeliversTheBatchThenMyTasksReload() throws Exception {
        HomeActivity home = login(PICKER, PICKER_PWD);
        View myTasks = myTasks(home);
        PickerGroupOrderActivity group = openGroup(home, myTasks);
        click(group.findViewById(R.id.goDivideBtn));
        final PickerDivideGoodsActivity divide = next(group, PickerDivideGoodsActivity.class);
        final View list = divide.findViewById(R.id.taskListView);
        waitFor("the goods per task", () -> texts(list).contains("1010"));
        // (?s) lets . match line breaks; each of orders 1003, 1004 and 1010 follows a # and is
        // followed by its own goods, in that order.
        assertTrue(texts(list).matches("(?s)#\n1003\n.*鸡蛋.*黄瓜.*#\n1004\n.*面包.*酸奶.*#\n1010\n.*矿泉水\n.*"));

        click(find(divide.getWindow().getDecorView(), "缺货标记").get(0));
        final PickerSignOutStockActivity sign = next(divide, PickerSignOutStockActivity.class);
        waitFor("the batch to mark", () -> byId(sign.findViewById(R.id.taskListView), R.id.goodsNum).size() == 5);
        // The fifth row is the mineral water, the last good of order 1010, marked one short.
        click(byId(sign.findViewById(R.id.taskListView), R.id.layout_add_number).get(4));
        click(sign.findViewById(R.id.saveButton));
        waitFor("the marks to be saved", sign::isFinishing);
        returnTo(divide, sign);
        // The divide list reloads after the marks are returned, showing the mineral water with 6
        // ordered and 1 lacking.
        waitFor("the divide list to reload", () -> texts(list).contains("矿泉水\nx\n6\n(缺货x1)"));

        click(divide.findViewById(R.id.deliverBtn));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the batch to be delivered", divide::isFinishing);
        // The toast reads that delivery succeeded.
        assertEquals("交付成功", toast());
        returnTo(group, divide);
        returnTo(home, group);
        // Lets delayed work posted on the main looper run before looking for claimable tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor("the tasks to claim", () -> !find(home.getHomePickerFragment().getView(), "认领").isEmpty());
        // a resume keeps the claimable list under its tab
        getInstrumentation().callActivityOnPause(home);
        getInstrumentation().callActivityOnResume(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(find(home.getHomePickerFragment().getView(), "认领").isEmpty());
        click(find(home.findViewById(R.id.tabView), "我的任务").get(0));
        // After delivery the my-tasks tab shows that there is no claimed task.
        waitFor("my tasks to reload", () -> texts(myTasks).contains("当前无已认领的任务"));
    }

    /**
     * Waits until the group list shows its last good, so every order of the group has loaded.
     */
    private static PickerGroupOrderActivity openGroup(HomeActivity home, View myTasks) {
        click(myTasks.findViewById(R.id.groupOrderView));
        final PickerGroupOrderActivity group = next(home, PickerGroupOrderActivity.class);
        waitFor("the group order", () -> texts(group.findViewById(R.id.orderListView)).contains("矿泉水"));
        return group;
    }
}
