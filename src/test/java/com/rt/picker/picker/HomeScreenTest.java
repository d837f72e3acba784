/*
 * Robolectric tests of the home screen: which menus a picker and an admin see, the double back
 * press that sends the app to the background, and the duty switch that controls the new-task ring
 * and vibration. A MediaPlayer create listener catches the ring player before each test, so its
 * data source and playing state can be checked. The duty view is found by walking the title bar,
 * and its popup items are tapped by id.
 */
package com.rt.picker.picker;

import static com.rt.picker.picker.PickerTaskJobsTest.footer;
import static com.rt.picker.picker.PickerTaskJobsTest.list;
import static com.rt.picker.picker.PickerTaskJobsTest.orders;
import static com.rt.picker.picker.PickerTaskJobsTest.pickerHome;
import static com.rt.picker.picker.PickerTaskJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import com.rt.picker.JobTest;
import com.rt.picker.R;
import com.rt.picker.main.home.activity.HomeActivity;
import com.rt.picker.main.home.fragment.HomeMonitorFragment;
import com.rt.picker.main.home.fragment.HomeSettingFragment;
import com.rt.picker.widget.view.DutyStatusView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class HomeScreenTest extends JobTest {
    /**
     * The last MediaPlayer created, which the duty test expects to be the new-task ring.
     */
    private MediaPlayer ring;

    @Before
    public void catchTheRing() {
        ring = null;
        // Reset to null first so a player from an earlier test is not mistaken for this test's
        // ring.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> ring = player);
    }

    private static String title(HomeActivity home) {
        return texts(home.findViewById(R.id.title_layout));
    }

    /**
     * Taps the bottom menu item at that index and runs the main looper so the fragment switch
     * completes.
     */
    private static void menu(HomeActivity home, int index) {
        ((ViewGroup) home.findViewById(R.id.layout_container)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search; returns the first DutyStatusView at or under view, or null if there is
     * none.
     */
    private static DutyStatusView duty(View view) {
        if (view instanceof DutyStatusView) {
            return (DutyStatusView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DutyStatusView found = duty(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Opens the duty popup from the title bar, then taps the item with the given id in the latest
     * popup window.
     */
    private static void setDuty(HomeActivity home, int id) {
        duty(home.findViewById(R.id.title_layout)).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    private Vibrator vibrator() {
        return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void homeShowsTheUsersMenusAndASecondBackGoesToTheBackground() throws Exception {
        final HomeActivity home = pickerHome();
        // A picker sees only the picking centre and settings; the title shows the store, the duty
        // state and the history button.
        assertEquals("拣货中心\n设置\n", texts(home.findViewById(R.id.bottomNavigationView)));
        assertEquals("示范门店\n上班\n历史任务\n", title(home));
        menu(home, 1);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeSettingFragment);
        assertEquals("设置\n", title(home));
        menu(home, 0);
        assertEquals(home.getHomePickerFragment(), home.getSupportFragmentManager().findFragmentById(R.id.content));
        assertEquals("示范门店\n上班\n历史任务\n", title(home));
        waitFor("the claimable tasks again", () -> list(home).contains("认领"));

        // The first back press only shows the toast asking for a second press; after 3 s the next
        // press counts as a first one again, and only a press soon after it moves the task to the
        // back without finishing the activity.
        home.onBackPressed();
        assertEquals("再按一次返回键软件将退出", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.onBackPressed();
        assertFalse(shadowOf(home).isTaskMovedToBack());
        home.onBackPressed();
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
    }

    @Test
    public void adminStartsOnTheFirstPermittedMenu() throws Exception {
        HomeActivity home = login(ADMIN, ADMIN_PWD);
        String bar = texts(home.findViewById(R.id.bottomNavigationView));
        // The admin's bar has four items, monitoring and picking first and settings last, and
        // opens on monitoring.
        assertTrue(bar, bar.startsWith("监控中心\n拣货中心\n") && bar.endsWith("\n设置\n") && bar.split("\n").length == 4);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeMonitorFragment);
        assertTrue(title(home), title(home).startsWith("监控"));
    }

    @Test
    public void dutySwitchSetsTheServerStatusAndTheRing() throws Exception {
        final HomeActivity home = pickerHome();
        // While on duty with tasks to claim, the ring plays the app's raw new_task_ring and the
        // phone vibrates for 500 ms.
        waitFor("the ring", () -> ring != null && ring.isPlaying());
        assertEquals(DataSource.toDataSource(home, Uri.parse("android.resource://com.rt.picker/" + R.raw.new_task_ring)),
                shadowOf(ring).getDataSource());
        assertEquals(500, shadowOf(vibrator()).getMilliseconds());

        setDuty(home, R.id.layout_off_duty);
        // Going off duty stops both the ring and the vibration.
        waitFor("the ring to stop", () -> !ring.isPlaying());
        assertTrue(shadowOf(vibrator()).isCancelled());
        assertTrue(title(home).contains("下班"));
        // the duty view starts at 下班: the status held here says otherwise until the server's answer
        app().getUserModel().setUserStatus(1);
        // A new home screen starts with status 1 held locally; the test waits until the server's
        // answer sets it to 0 and the title shows off duty.
        final HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("the status from the server and the claim list", () -> app().getUserModel().getUserStatus() == 0
                && title(again).contains("下班") && list(again).contains("1002"));
        again.finish();

        // Claiming while off duty is refused with a toast.
        footer(home, "1002", R.id.receiveBtn).performClick();
        assertEquals("目前为下班状态，不能认领哦~", toast());

        setDuty(home, R.id.layout_on_duty);
        waitFor("the ring again", () -> ring.isPlaying());
        // Each pass claims the order named on the list's second line and waits for the list to
        // change, until none is left to claim.
        while (orders(home) > 0) {
            final String before = list(home);
            footer(home, before.split("\n")[1], R.id.receiveBtn).performClick();
            waitFor("the claim", () -> !list(home).equals(before));
        }
        // With nothing to claim the list says so and the ring has stopped.
        assertTrue(list(home).contains("当前无可认领的任务"));
        assertFalse(ring.isPlaying());
    }
}
