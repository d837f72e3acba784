/*
 * Checks the screen for recording how a lack-stock task was handled, opened from the handle button
 * on board 3. handle reads the intent the home screen started for a result and builds the activity
 * from it. submit taps complete and waits for the screen to finish. The stored result is read back
 * from the server as "type/remark", and the screen's result code is fed back to the home screen to
 * make the board reload.
 */
package com.rt.picker.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.rt.picker.R;
import com.rt.picker.main.monitor.activity.MonitorLackStockResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class MonitorLackStockResultTest extends MonitorJob {
    /**
     * Both fields are set by handle and read afterwards, to find rows again and to return the
     * result to the home screen.
     */
    private ListView lack;
    private ShadowActivity.IntentForResult started;

    /** Taps the handle button of the task with the serial number and opens the screen it asks for. */
    private MonitorLackStockResultActivity handle(String serial) throws Exception {
        lack = list(board(3));
        // drops the login's start of the home screen
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            continue;
        }
        row(lack, serial).findViewById(R.id.handleBtn).performClick();
        started = shadowOf(home).getNextStartedActivityForResult();
        // A null return means the tap started no screen.
        return started == null ? null : Robolectric.buildActivity(MonitorLackStockResultActivity.class, started.intent).setup().get();
    }

    private static void choose(Activity screen, int option) {
        // Options are the children of the group's first child. The stored type is the index plus
        // one: choose 3 is saved as 4, and choose 1 as 2.
        View row = ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.radioGroupButton)).getChildAt(0)).getChildAt(option);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN is enough to select the option in these tests.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static void submit(final Activity screen) {
        screen.findViewById(R.id.completeBtn).performClick();
        waitFor("the screen to close", screen::isFinishing);
    }

    @Test
    public void submittedResultIsRecordedAndTheBoardReloads() throws Exception {
        MonitorLackStockResultActivity screen = handle("1005");
        // The task behind serial number 1005 has id 107, the key used with lackResult.
        assertEquals(107, started.intent.getIntExtra("id", 0));
        choose(screen, 3);
        ((EditText) screen.findViewById(R.id.pickingRemarkText)).setText("顾客改要小盒装");
        submit(screen);
        assertEquals("提交成功", toast());
        assertEquals("4/顾客改要小盒装", server.lackResult(107));

        // The system would deliver the closing screen's result code to the home screen. Doing it
        // by hand, with no data, triggers the reload that is awaited next.
        shadowOf(home).receiveResult(started.intent, shadowOf(screen).getResultCode(), null);
        waitFor("the board to reload", () -> rows(lack).contains("#\n1005\n其他\n"));
        row(lack, "1005").findViewById(R.id.lackType).performClick();
        assertEquals("顾客改要小盒装", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Handling one of the two lack-stock tasks lowers the tab count to 1.
        waitFor("the lack count", () -> texts(nav()).contains("缺货\n1\n"));
    }

    @Test
    public void onlyADeliveredTaskCanBeHandled() throws Exception {
        // Task 1004 has not been delivered, so no screen opens and its task 106 keeps its earlier
        // result.
        assertNull(handle("1004"));
        assertEquals("\u5f85\u8be5\u4efb\u52a1\u4ea4\u4ed8\u67dc\u53f0\u540e\uff0c\u518d\u586b\u5199\u5904\u7406\u7ed3\u679c", toast());
        assertEquals("5/null", server.lackResult(106));
    }

    @Test
    public void theRemarkIsOnlyForOther() throws Exception {
        MonitorLackStockResultActivity screen = handle("1005");
        View remark = screen.findViewById(R.id.pickingRemarkText);
        assertEquals(View.GONE, remark.getVisibility());
        choose(screen, 3);
        assertEquals(View.VISIBLE, remark.getVisibility());
        ((EditText) remark).setText("不该提交的备注");
        choose(screen, 1);
        assertEquals(View.GONE, remark.getVisibility());
        submit(screen);
        assertEquals("2/null", server.lackResult(107));
    }
}
