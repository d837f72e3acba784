/*
 * Checks the five monitor tabs: which fragment each one shows, the count tips in the top
 * navigation, and the rows of the duty, overtime and lack-stock boards. Most assertions compare
 * the joined texts of the navigation bar, or of MonitorJob.rows, where each row ends with "--",
 * against exact strings. Tests change the server's data by cancelling orders before opening a
 * board, so the board's load sees the change.
 */
package com.rt.picker.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.igexin.sdk.PushManager;
import com.rt.picker.R;
import com.rt.picker.main.monitor.fragment.MonitorAllOrderFragment;
import com.rt.picker.main.monitor.fragment.MonitorDeliverOvertimeFragment;
import com.rt.picker.main.monitor.fragment.MonitorDutyPersonFragment;
import com.rt.picker.main.monitor.fragment.MonitorLackStockFragment;
import com.rt.picker.main.monitor.fragment.MonitorReceiveOvertimeFragment;
import com.rt.picker.widget.view.MonitorTopNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MonitorBoardsTest extends MonitorJob {
    @Test
    public void tabsShowTheServersCountsAndATapShowsItsBoard() throws Exception {
        // The first board() call also logs in, and the counts arrive after the board shows. In the
        // navigation texts each tab title is followed by its count, and the all-orders tab has
        // none.
        assertEquals(MonitorDutyPersonFragment.class, board(0).getClass());
        waitFor("the counts", () -> texts(nav()).equals("值班人员\n1\n交付超时\n2\n认领超时\n2\n缺货\n2\n所有订单\n"));
        assertEquals(MonitorDeliverOvertimeFragment.class, board(1).getClass());
        assertEquals(MonitorReceiveOvertimeFragment.class, board(2).getClass());
        assertEquals(MonitorLackStockFragment.class, board(3).getClass());
        assertEquals(MonitorAllOrderFragment.class, board(4).getClass());
    }

    @Test
    public void countLabelsShowNinetyNinePlusAboveNinetyNineAndNothingAtZero() throws Exception {
        board(0);
        // DD1003 and DD1010 are the two delivery-overtime orders, and DD1010 is also one of the
        // two claim-overtime orders. Cancelling both empties the delivery board and drops the
        // claim count from 2 to 1.
        server.cancelOrder("DD1003");
        server.cancelOrder("DD1010");
        Fragment deliver = board(1);
        // An empty board still has one row, holding its empty message.
        assertEquals("当前无交付超时的任务\n--\n", rows(list(deliver)));
        // A zero count shows no number at all: the delivery title is followed directly by the next
        // title.
        waitFor("the new counts", () -> texts(nav()).equals("值班人员\n1\n交付超时\n认领超时\n1\n缺货\n2\n所有订单\n"));
        MonitorTopNavigationView tabs = (MonitorTopNavigationView) nav();
        // Setting tips directly: 100 on tab 2 shows "99+", while 99 on tab 3 shows as is.
        tabs.updateTips(2, 100);
        tabs.updateTips(3, 99);
        assertEquals("值班人员\n1\n交付超时\n认领超时\n99+\n缺货\n99\n所有订单\n", texts(nav()));
    }

    @Test
    public void onDutyStaffPerCourse() throws Exception {
        // A course with no one on duty gets a placeholder row instead of being left out.
        assertEquals("生鲜\n--\n李拣货\n13800000002\n--\n食品\n--\n李拣货\n13800000002\n--\n日化\n--\n暂无值班人员\n--\n",
                rows(list(board(0))));
    }

    @Test
    public void overtimeTasksWithTheTimeSinceClaimOrOrder() throws Exception {
        // The delivery-overtime board shows minutes since the claim, while the claim-overtime
        // board shows minutes since the order was placed.
        assertEquals("生鲜\n认领人: 李拣货\n已认领 45分\n--\n#\n1003\n交付超时\n--\n食品\n认领人: 李拣货\n已认领 20分\n--\n#\n1010\n交付超时\n--\n",
                rows(list(board(1))));
        assertEquals("生鲜\n已下单 30分\n--\n#\n1002\n认领超时\n--\n日化\n已下单 25分\n--\n#\n1010\n认领超时\n--\n",
                rows(list(board(2))));
    }

    @Test
    public void aCancelledOrderPushReloadsWhicheverOvertimeBoardIsShown() throws Exception {
        final ListView claim = list(board(2));
        // The server cancels first, so the reload the push triggers no longer returns DD1002. The
        // push message carries only the serial number.
        server.cancelOrder("DD1002");
        PushManager.getInstance().sendPayload(home, "{\"type\":\"CANCEL_ORDER\",\"userId\":\"1\",\"msg\":\"1002\"}".getBytes("UTF-8"));
        waitFor("the claim-overtime board without the cancelled order", () -> !rows(claim).contains("1002"));
    }

    @Test
    public void lackStockTasksWithGoodsConsigneeCallAndRemark() throws Exception {
        ListView lack = list(board(3));
        String rows = rows(lack);
        // Lack-stock rows show course and claimer, the serial number and a handle button, then
        // each good with its quantity and missing amount, then the consignee.
        assertTrue(rows, rows.startsWith("食品\n认领人: 李拣货\n#\n1004\n处理\n--\n面包\nx\n2\n(缺货x1)\n"));
        assertTrue(rows, rows.contains("--\n收货人: 孙先生\n13900000004\n--\n生鲜\n认领人: 李拣货\n#\n1005\n处理\n"));
        assertTrue(rows, rows.contains("#\n1006\n其他\n") && rows.contains("#\n1006\n整单退货\n") && rows.contains("#\n1008\n已备货\n"));

        // Tapping the consignee's number places a call directly rather than opening the dialer.
        row(lack, "13900000004").findViewById(R.id.consigneePhone).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000004", call.getDataString());

        // The latest dialog is captured first. Because it is still the latest after tapping the
        // whole-order-return type, that tap opened no dialog, while the "other" type opens one
        // showing its remark.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row(lack, "整单退货").findViewById(R.id.lackType).performClick();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        row(lack, "其他").findViewById(R.id.lackType).performClick();
        assertEquals("顾客同意换成同价商品", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
