/*
 * Tests the warning-threshold screen: open waits until its four rows load, and field picks one
 * EditText in one row. Saved thresholds come back on reopening and change the claim-overtime count
 * on the monitoring boards, and one empty threshold stops the whole save.
 */
package com.rt.picker.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rt.picker.JobTest;
import com.rt.picker.R;
import com.rt.picker.main.home.activity.HomeActivity;
import com.rt.picker.main.setting.activity.WarnSettingActivity;

import org.junit.Test;

public class WarnSettingTest extends JobTest {
    static WarnSettingActivity open(HomeActivity home) {
        WarnSettingActivity warn = AccountTest.open(home, R.id.warnSetting, WarnSettingActivity.class);
        // The rows arrive after the screen opens, so all four are awaited before any field is
        // read.
        waitFor("the thresholds", () -> ((ViewGroup) warn.findViewById(R.id.setting_container)).getChildCount() == 4);
        return warn;
    }

    static EditText field(WarnSettingActivity warn, int channel, int id) {
        // channel is the row's index in setting_container and id is the field within that row;
        // getChildAt gives null for a missing row, so such a call fails with a
        // NullPointerException.
        return (EditText) ((ViewGroup) warn.findViewById(R.id.setting_container)).getChildAt(channel).findViewById(id);
    }

    @Test
    public void savedThresholdsComeBackAndDriveTheOvertimeBoards() throws Exception {
        HomeActivity home = login(ADMIN, ADMIN_PWD);
        View boards = home.findViewById(R.id.monitorTopNavigationView);
        // With the stored thresholds the boards show a claim-overtime count of 2; after the first
        // row's receive threshold is lowered to 1, they show 5.
        waitFor("the claim overtime count", () -> texts(boards).contains("认领超时\n2\n"));
        WarnSettingActivity warn = open(home);
        assertEquals("自营订单预警设置\n认领超时\n10\n交付超时\n30\n", texts(((ViewGroup) warn.findViewById(R.id.setting_container)).getChildAt(0)));
        assertEquals("百度外卖订单预警设置\n认领超时\n5\n交付超时\n15\n", texts(((ViewGroup) warn.findViewById(R.id.setting_container)).getChildAt(1)));
        field(warn, 0, R.id.receiveTime).setText("01");
        // The field drops the leading zero, so "01" reads back as "1".
        assertEquals("1", field(warn, 0, R.id.receiveTime).getText().toString());
        warn.findViewById(R.id.saveButton).performClick();
        waitFor("the save", () -> "预警设置成功".equals(toast()));

        // A freshly opened screen shows the saved 1.
        assertEquals("1", field(open(home), 0, R.id.receiveTime).getText().toString());
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.layout_container);
        tabs.getChildAt(0).performClick();
        // Idling the main looper lets the switch to the first tab take effect before the wait on
        // the refreshed count.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the new claim overtime count", () -> texts(home.findViewById(R.id.monitorTopNavigationView)).contains("认领超时\n5\n"));
    }

    @Test
    public void anEmptyThresholdIsNotSaved() throws Exception {
        HomeActivity home = login(ADMIN, ADMIN_PWD);
        WarnSettingActivity warn = open(home);
        field(warn, 1, R.id.completeTime).setText("");
        field(warn, 0, R.id.receiveTime).setText("3");
        warn.findViewById(R.id.saveButton).performClick();
        // The toast is there at once, with no wait. Reopening still shows 10 in the first row, so
        // the valid "3" was not saved either.
        assertEquals("预警设置不能为空！", toast());
        assertEquals("10", field(open(home), 0, R.id.receiveTime).getText().toString());
    }
}
