package com.rt.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rt.lib.core.xutils.x;
import com.rt.picker.base.RTApplication;
import com.rt.picker.main.home.activity.HomeActivity;
import com.rt.picker.utils.DialogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import picker.server.PickerServer;

/** Runs the app from its start against the replacement server, started on a free port for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    public static final String ADMIN = "13800000001", ADMIN_PWD = "admin123";
    public static final String PICKER = "13800000002", PICKER_PWD = "picker123";
    protected PickerServer server;

    @Before
    public void startServer() {
        // The phone and the in-process server share a time zone where it is now midday, so that the
        // seed's times of today stay on one day whenever the tests run.
        int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        server = PickerServer.start(0);
        System.setProperty("picker.api.url", server.baseUrl());
    }

    @Before
    public void newPhone() {
        // each test is a new process: no dialog of an earlier test is left showing
        ReflectionHelpers.setStaticField(DialogUtils.class, "INSTANCE", null);
        // the phone's media: the new-task ring that RTApplication plays by its resource id
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("android.resource://com.rt.picker/2131034113")), new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    public static RTApplication app() {
        return (RTApplication) x.app();
    }

    /** Lets the main looper run until the condition holds, while requests run on their own threads. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Starts the launcher activity that the manifest names, as the phone would. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.rt.picker");
        assertNotNull(intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one asked for, once it has asked. */
    public static <T extends Activity> T next(final Activity from, Class<T> type) {
        final Intent[] started = new Intent[1];
        waitFor(type.getSimpleName() + " to be started", new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Logs in through the login screen and opens the home screen it starts. */
    public static HomeActivity login(String phone, String password) throws Exception {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.username)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        HomeActivity home = next(login, HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The seed that the server starts from, to be added to and handed to restartWith. */
    public static JsonObject seed() throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Restarts the server on the given seed. */
    public void restartWith(JsonObject seed) throws IOException {
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        System.setProperty("picker.seed", file.toString());
        server = PickerServer.start(0);
        System.clearProperty("picker.seed");
        Files.delete(file);
        System.setProperty("picker.api.url", server.baseUrl());
    }

    /** Picks a day, counted from today, in the date dialog that a tap on the date view opens. */
    public static DatePickerDialog pickDay(View dateView, int days) {
        dateView.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a person sees on the view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            } else if (hint != null && hint.length() > 0) {
                out.append('[').append(hint).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
