/*
 * Checks which entries the settings tab shows: the admin sees warning settings, role management
 * and account management above the update check, version and logout, while a picker sees only
 * those last three.
 */
package com.rt.picker.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.rt.picker.JobTest;
import com.rt.picker.R;
import com.rt.picker.main.home.activity.HomeActivity;

import org.junit.Test;

public class SettingTabTest extends JobTest {
    /** Taps the settings tab, always the last of the bottom bar. */
    static ViewGroup settings(HomeActivity home) {
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.layout_container);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        // Runs the queued main-looper work so the tab switch has put its fragment into
        // R.id.content before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewGroup) home.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    }

    @Test
    public void entriesFollowTheUsersAuthorities() throws Exception {
        assertEquals("预警设置\n角色管理\n账号管理\n检查更新\n当前版本V1.0.6\n退出登录\n", texts(settings(login(ADMIN, ADMIN_PWD))));
        assertEquals("检查更新\n当前版本V1.0.6\n退出登录\n", texts(settings(login(PICKER, PICKER_PWD))));
    }
}
