/*
 * Feeds push payloads into the app through PushManager.sendPayload and then runs the main looper,
 * so each test sees what one message caused. The effects checked are system notifications, the
 * home screen's popup, ringtones read by reflection from the app's handler, vibration, dialogs,
 * refresh flags on the app object and the print queue. Before each test, a setup step gives the
 * shadow audio system a ring volume, a default notification sound and playable media for both
 * sounds. Tests log in as the picker or the admin, whose user ids the payloads carry, and check
 * that messages for another user change nothing.
 */
package com.rt.picker.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.rt.picker.JobTest;
import com.rt.picker.R;
import com.rt.picker.login.LoginTest;
import com.rt.picker.main.home.activity.HomeActivity;
import com.rt.picker.service.PrintService;
import com.rt.picker.service.data.PrintData;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class PushTest extends JobTest {
    @Before
    public void phoneSounds() {
        // the phone's ring volume, its default notification sound and the app's own order sound
        Context c = RuntimeEnvironment.getApplication();
        ((AudioManager) c.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // The same URI is set as the default notification sound and registered with
        // ShadowMediaPlayer below, so a player built on it can prepare.
        Uri tone = Uri.parse("content://media/internal/audio/media/1");
        RingtoneManager.setActualDefaultRingtoneUri(c, RingtoneManager.TYPE_NOTIFICATION, tone);
        for (Uri u : new Uri[] {tone, Uri.parse("android.resource://com.rt.picker/" + R.raw.feiniu_order)}) {
            // MediaInfo(300, 0) gives each source a 300 ms duration and no preparation delay;
            // without a registered source the shadow player cannot load it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(c, u), new ShadowMediaPlayer.MediaInfo(300, 0));
        }
    }

    static void push(String json) {
        // Single quotes become double quotes, so payloads can be written in Java strings without
        // escapes; the text is sent as UTF-8 bytes.
        PushManager.getInstance().sendPayload(app(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        // Idling the main looper runs the work the payload posted, so callers can check its
        // effects as soon as push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static Notification lastNotification() {
        List<Notification> all = notifications();
        // Notifications come in posting order; with none posted, get(-1) throws.
        return all.get(all.size() - 1);
    }

    static Ringtone sound(String name) {
        // Reads the named Ringtone field from the object in the app's handler field, so the names
        // tests pass must match those fields.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(app(), "handler"), name);
    }

    static boolean vibrating() {
        return shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    static View tasksShown(HomeActivity home) {
        final View list = home.findViewById(R.id.content);
        // The list counts as shown once its text holds 1002, an order in the picker's seed list.
        waitFor("the tasks", () -> texts(list).contains("1002"));
        return list;
    }

    @Test
    public void theClientIdIsKeptAndSentOnceLoggedIn() throws Exception {
        Activity login = launch();
        final String cid = app().getCID();
        assertNotNull(cid);
        assertNull(server.cid(ADMIN));
        // a login before the push service has given its id sends none
        app().setCID(null);
        ((EditText) login.findViewById(R.id.username)).setText(ADMIN);
        ((EditText) login.findViewById(R.id.password)).setText(ADMIN_PWD);
        login.findViewById(R.id.loginButton).performClick();
        next(login, HomeActivity.class);
        // With the client id cleared, the login reports an empty id rather than none.
        assertEquals("", server.cid(ADMIN));
        // a new start over the saved session: the push service gives its id again
        app().setUserModel(null);
        app().setToken(null);
        app().onCreate();
        waitFor("the client id sent with setCid", () -> cid.equals(server.cid(ADMIN)));
    }

    @Test
    public void aNewPickingTaskRingsShowsAndReloadsThePickersList() throws Exception {
        HomeActivity home = login(PICKER, PICKER_PWD);
        final View list = tasksShown(home);
        // 1002 is cancelled on the server first, so the reload the push causes shows as the order
        // leaving the list.
        server.cancelOrder("DD1002");
        push("{'type':'NEW_PICKING','userId':'2','msg':'有新任务'}");
        waitFor("the list's reload", () -> !texts(list).contains("1002"));
        assertTrue(home.getPopupMessage().isShowing());
        assertEquals("有新任务", texts(home.getPopupMessage().getContentView()).trim());
        Notification n = lastNotification();
        assertEquals("有新任务", n.extras.getString(Notification.EXTRA_TEXT));
        // The notification's intent opens page 2 of the home screen.
        assertEquals(2, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("pageId", 0));
        assertTrue(sound("defaultRingTone").isPlaying());
        waitFor("the new-task ring", PushTest::vibrating);
        // Advancing the looper 3 seconds lets the popup's timed dismissal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(home.getPopupMessage().isShowing());
    }

    @Test
    public void messagesForAnotherUserAndEmptyPayloadsAreIgnored() throws Exception {
        HomeActivity home = login(PICKER, PICKER_PWD);
        // User 1 is not the logged-in picker, the empty payload has no content and the third
        // payload has no type. None of them notifies, creates the popup or flags the claimable
        // list for refresh.
        push("{'type':'NEW_PICKING','userId':'1','msg':'有新任务'}");
        push("");
        push("{'userId':'2','msg':'有新任务'}");
        assertTrue(notifications().isEmpty());
        assertNull(home.getPopupMessage());
        assertFalse(app().refresh_picker_receive_task_list);
    }

    @Test
    public void theClaimRingsAndACancelAsksThePickerBeforeReloading() throws Exception {
        HomeActivity home = login(PICKER, PICKER_PWD);
        final View list = tasksShown(home);
        server.cancelOrder("DD1002");
        // A claim message reloads the list and rings without posting a notification.
        push("{'type':'CLAIM_PICKING','userId':'2'}");
        waitFor("the list's reload", () -> !texts(list).contains("1002"));
        waitFor("the new-task ring", PushTest::vibrating);
        assertTrue(notifications().isEmpty());

        server.cancelOrder("DD1001");
        push("{'type':'CANCEL_ORDER','userId':'2','msg':'订单1001已取消'}");
        // A cancel message asks first through a dialog. The notification is posted at once, but
        // the list still shows 1001 until the positive button is clicked, which starts the reload.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("订单1001已取消", shadowOf(dialog).getMessage().toString());
        assertEquals(1, notifications().size());
        assertTrue(texts(list).contains("1001"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the list's reload", () -> !texts(list).contains("1001"));
    }

    @Test
    public void boardMessagesFlagTheBoardsAndTheirNotificationsOpenThem() throws Exception {
        login(ADMIN, ADMIN_PWD);
        // The admin gets no notification for a start-of-work message.
        push("{'type':'START_WORK','userId':'1','msg':'上班了'}");
        assertTrue(notifications().isEmpty());
        push("{'type':'CANCEL_ORDER','userId':'1','msg':'订单已取消'}");
        // One cancel message flags all three monitor lists for refresh.
        assertTrue(app().refresh_monitor_deliver_overtime && app().refresh_monitor_receive_overtime && app().refresh_monitor_lack_stock);
        String[] types = {"END_WORK", "DELIVER_TIMEOUT", "ACCEPT_TIMEOUT", "PICKING_LACK"};
        // Sized 5 so that each index equals its board number; index 0 is unused.
        Notification[] shown = new Notification[5];
        for (int board = 1; board <= 4; board++) {
            push("{'type':'" + types[board - 1] + "','userId':'1','msg':'看板" + board + "'}");
            shown[board] = lastNotification();
            assertEquals("看板" + board, shown[board].extras.getString(Notification.EXTRA_TEXT));
        }
        // each notification opens its own board after the later ones came
        ActivityController<HomeActivity> opened = null;
        for (int board = 1; board <= 4; board++) {
            // Each saved intent is opened only after all four notifications were posted, so a
            // later one must not have overwritten an earlier one's board. Each must open page 1
            // with the monitor on its own board and the store title.
            opened = Robolectric.buildActivity(HomeActivity.class, shadowOf(shown[board].contentIntent).getSavedIntent()).setup();
            HomeActivity home = opened.get();
            assertEquals(1, home.getCurrentPageId());
            assertEquals(board, home.getMonitorFragment().getPageId());
            assertEquals("监控\u00a0\u00a0示范门店", ((TextView) home.findViewById(R.id.base_title)).getText().toString());
        }
        // once there, the tab the user then picks stays when the screen comes back
        LoginTest.tap(opened.get().findViewById(R.id.bottomNavigationView), "设置");
        int chosen = opened.get().getCurrentPageId();
        assertNotEquals(1, chosen);
        // Pausing and resuming must keep the page the user picked rather than go back to the board
        // page the intent asked for.
        opened.pause().resume();
        assertEquals(chosen, opened.get().getCurrentPageId());
    }

    @Test
    public void newOrdersAndPrintRequestsGoToThePrinter() throws Exception {
        // Build.MODEL is a static final field, so it is set through ReflectionHelpers.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "HI98");
        // Cleared so the test starts with no completed prints.
        PrintData.getInstance().getCompletePrintMap().clear();
        login(ADMIN, ADMIN_PWD);
        // The wait map is keyed by print order number, so order DD1001 is expected under PO1001.
        final Map<String, ?> waiting = PrintData.getInstance().getWaitPrintMap();
        push("{'type':'NEW_ORDER','userId':'1','msg':'新订单','orderNo':'DD1001'}");
        assertTrue(app().refresh_fnOrder_list);
        assertTrue(sound("feiniuOrderRingTone").isPlaying());
        // A new order vibrates for 500 ms alongside the order sound.
        assertEquals(500, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        waitFor("the new order queued", () -> waiting.containsKey("PO1001"));
        // The last service started must be the print service.
        Intent started = shadowOf(app()).getAllStartedServices().get(shadowOf(app()).getAllStartedServices().size() - 1);
        assertEquals(PrintService.class.getName(), started.getComponent().getClassName());
        // orderNos holds a comma-separated list, and each order in it is queued.
        push("{'type':'NEED_PRINT','userId':'1','msg':'请打印','orderNos':'DD1002,DD1003'}");
        waitFor("both orders queued", () -> waiting.containsKey("PO1002") && waiting.containsKey("PO1003"));
    }

    @Test
    public void anUpdateMessageRunsTheVersionCheckOrNotifies() throws Exception {
        login(PICKER, PICKER_PWD);
        // The server now offers a newer version, so the check the message runs finds an update.
        server.setVersion(19, "1.0.7");
        // With isUpdate set to 1, the message runs the version check and shows its dialog without
        // a notification.
        push("{'type':'UPDATE_APP','isUpdate':'1'}");
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "有最新版本可更新，是否更新".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(notifications().isEmpty());
        // Without isUpdate, the same message type only posts a notification.
        push("{'type':'UPDATE_APP'}");
        assertEquals("有最新版本可更新", lastNotification().extras.getString(Notification.EXTRA_TEXT));
    }
}
