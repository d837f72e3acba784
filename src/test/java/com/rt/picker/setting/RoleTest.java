/*
 * Checks the role screens against the roles the server holds: logged in as the admin, the role
 * manager lists four roles, and opening the second one shows its name, five authority choices and
 * a value of "2". A touch on the first choice then leaves that value unchanged.
 */
package com.rt.picker.setting;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.rt.picker.JobTest;
import com.rt.picker.R;
import com.rt.picker.main.setting.activity.RoleInfoActivity;
import com.rt.picker.main.setting.activity.RoleManagerActivity;
import com.rt.picker.widget.view.RadioGroupButton;

import org.junit.Test;

public class RoleTest extends JobTest {
    @Test
    public void theRolesAndTheAuthoritiesOfOneAsTheServerHoldsThem() throws Exception {
        RoleManagerActivity roles = AccountTest.open(login(ADMIN, ADMIN_PWD), R.id.roleManager, RoleManagerActivity.class);
        ViewGroup menu = (ViewGroup) roles.findViewById(R.id.menu_container);
        // The list fills in after the screen opens, so the count must reach 4 before its texts are
        // read; each role row's text ends with a ">" line.
        waitFor("the roles", () -> menu.getChildCount() == 4);
        assertEquals("监控人员\n>\n拣货员\n>\n管理员\n>\n试用账号\n>\n", texts(menu));
        menu.getChildAt(1).findViewById(R.id.roleMenu).performClick();
        RoleInfoActivity info = next(roles, RoleInfoActivity.class);
        RadioGroupButton authorities = (RadioGroupButton) info.findViewById(R.id.radioGroupButton);
        // The authorities arrive after the info screen opens, so the test waits for a non-empty
        // value before any assertion.
        waitFor("the authorities", () -> !authorities.getValue().isEmpty());
        assertEquals("拣货员", ((TextView) info.findViewById(R.id.roleName)).getText().toString());
        assertEquals("监控中心\n拣货中心\n账号设置\n预警设置\n订单列表\n", texts(authorities));
        assertEquals("2", authorities.getValue());
        // The touch goes to the first child of the first row, and the value is still "2"
        // afterwards, so a touch does not change the role's authorities here.
        AccountTest.touch(((ViewGroup) authorities.getChildAt(0)).getChildAt(0));
        assertEquals("2", authorities.getValue());
    }
}
