/*
 * Drives the login flows end to end through real activities against the test server set up by
 * JobTest. The flows are password login, SMS code login followed by setting a first password,
 * restarts over saved preferences, expired tokens and logout. Helpers type into fields, tap views
 * by their text, wait for toasts and follow started activities with next, so each test reads as
 * the steps a user takes. SMS codes are read from or expired on the server, and restart stands in
 * for a new process by clearing the in-memory session before running onCreate again.
 */
package com.rt.picker.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.rt.picker.JobTest;
import com.rt.picker.R;
import com.rt.picker.http.model.UserModel;
import com.rt.picker.main.home.activity.HomeActivity;
import com.rt.picker.main.login.activity.LoginActivity;
import com.rt.picker.main.login.activity.LoginByVerificationCodeActivity;
import com.rt.picker.main.login.activity.LoginSetPasswordActivity;
import com.rt.picker.model.PrintOrderModel;
import com.rt.picker.picker.OutOfStockTest;
import com.rt.picker.service.data.PrintData;
import com.rt.picker.utils.properties.PreferencesUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends JobTest {
    /**
     * A phone used for the SMS code flows that lead to the set-password screen. Its codes are read
     * back from the server.
     */
    static final String NEW_USER = "13800000003";

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void expectToast(View button, final String text) {
        // Cleared first so that a toast with the same text from an earlier step cannot satisfy the
        // wait.
        ShadowToast.reset();
        button.performClick();
        // Polls through waitFor because the reply comes from a request running on another thread.
        waitFor(text, () -> text.equals(toast()));
    }

    /** Taps the view that shows the text, as a finger would: the nearest clickable view holding it. */
    public static void tap(View root, String text) {
        View v = OutOfStockTest.find(root, text).get(0);
        // Climbs the parents because the matched view is often a label inside a clickable row or
        // tab that owns the listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Idles so that handlers posted by the click run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new process: the memory is gone, the application starts again over what it saved. */
    static void restart() {
        // Clears the values the application keeps in memory, so onCreate must rebuild them from
        // what preferences saved.
        app().setUserModel(null);
        app().setToken(null);
        app().setCID(null);
        app().onCreate();
    }

    static Activity passwordLogin(String phone, String password) throws Exception {
        Activity login = launch();
        type(login, R.id.username, phone);
        type(login, R.id.password, password);
        // Returns without waiting, which leaves the caller to follow with next or to check for a
        // toast.
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    static Activity askForCode(String phone) throws Exception {
        Activity login = launch();
        // The first-login button opens the verification code screen, where the password field
        // takes the code.
        login.findViewById(R.id.firstLoginBtn).performClick();
        Activity vcode = next(login, LoginByVerificationCodeActivity.class);
        type(vcode, R.id.username, phone);
        // Waiting for this toast ensures that the server holds a code before the caller reads it
        // with lastSmsCode.
        expectToast(vcode.findViewById(R.id.vcodeButton), "验证码已发送");
        return vcode;
    }

    @Test
    public void passwordLoginSavesTheSessionAndOpensTheUsersTabs() throws Exception {
        // A pending print entry added before login; the login must empty the waiting map.
        PrintData.getInstance().getWaitPrintMap().put("PO9", new PrintOrderModel());
        HomeActivity home = login(PICKER, PICKER_PWD);
        // The in-memory token must equal the saved one, which is what lets a restart restore the
        // session.
        assertEquals(app().getToken(), PreferencesUtil.getUserModel().getToken());
        assertEquals(PICKER, PreferencesUtil.readString(PreferencesUtil.PREFERENCES_ACCOUNT));
        assertTrue(PrintData.getInstance().getWaitPrintMap().isEmpty());
        // texts lists one title per line, so this account must see exactly these two tabs in this
        // order.
        assertEquals("拣货中心\n设置\n", texts(home.findViewById(R.id.bottomNavigationView)));
    }

    @Test
    public void blankFieldsSendNothingAndRefusalsShowTheirMessages() throws Exception {
        Activity login = launch();
        View button = login.findViewById(R.id.loginButton);
        type(login, R.id.username, ADMIN);
        // With only the username typed, the button is not clickable. A forced click must still
        // send nothing, shown by there being no dialog and no toast.
        assertFalse(button.isClickable());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(toast());
        type(login, R.id.password, "wrong1");
        // A wrong password and an unknown phone give the same message.
        expectToast(button, "用户名或密码错误，请重新输入");
        type(login, R.id.username, "13800000009");
        expectToast(button, "用户名或密码错误，请重新输入");
        // A 7-digit phone fails the 11-digit format rule and gets its own message instead.
        type(login, R.id.username, "1380000");
        expectToast(button, "您输入的账号格式有误，请重新输入");
        // After every refusal, no screen was started and no token was stored.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(app().getToken());
    }

    @Test
    public void aRestartKeepsTheSavedSession() throws Exception {
        login(ADMIN, ADMIN_PWD);
        String token = app().getToken();
        // The same token after the restart shows the session was restored from preferences, and
        // launching then goes straight to home.
        restart();
        assertEquals(token, app().getToken());
        next(launch(), HomeActivity.class);

        // A saved user that holds only an id and no token: after a restart the model stays null
        // and the launcher opens no other screen.
        PreferencesUtil.setUserModel(new Gson().fromJson("{\"id\":\"1\"}", UserModel.class));
        restart();
        assertNull(app().getUserModel());
        Activity start = launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void anSmsCodeLogsInAndOpensTheSetPasswordScreen() throws Exception {
        Activity vcode = askForCode(NEW_USER);
        Button codeButton = (Button) vcode.findViewById(R.id.vcodeButton);
        // The code button counts down from 60 seconds once a code has been sent.
        assertEquals("60秒后重新获取", codeButton.getText().toString());
        // On this screen the password field takes the SMS code.
        type(vcode, R.id.password, server.lastSmsCode(NEW_USER));
        vcode.findViewById(R.id.loginButton).performClick();
        Activity set = next(vcode, LoginSetPasswordActivity.class);
        // The phone is handed on as the telephone extra for the set-password screen.
        assertEquals(NEW_USER, set.getIntent().getStringExtra("telephone"));
        assertNotNull(app().getToken());
        // Advancing the looper clock by 60 seconds ends the countdown and restores the button's
        // label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", codeButton.getText().toString());
    }

    @Test
    public void wrongOrExpiredCodesAndRefusedPhonesShowTheirMessages() throws Exception {
        Activity vcode = askForCode(NEW_USER);
        View loginButton = vcode.findViewById(R.id.loginButton);
        View codeButton = vcode.findViewById(R.id.vcodeButton);
        // Appending a digit gives a code the server never sent.
        type(vcode, R.id.password, server.lastSmsCode(NEW_USER) + "9");
        expectToast(loginButton, "验证码错误");
        // Marks the code as expired on the server, so the same code now gets the expired message.
        server.expireSmsCode(NEW_USER);
        type(vcode, R.id.password, server.lastSmsCode(NEW_USER));
        expectToast(loginButton, "验证码已过期");
        type(vcode, R.id.username, ADMIN);
        // Each new code request follows a 60-second idle, so the countdown has ended and the
        // button works again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        expectToast(codeButton, "该账号已设置密码，请使用账号密码进行登录");
        type(vcode, R.id.username, "13800000009");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        expectToast(codeButton, "用户不存在");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        type(vcode, R.id.username, "1380000");
        expectToast(codeButton, "请输入正确的手机号");
        // The format refusal leaves the button clickable, which shows that no countdown started.
        assertTrue(codeButton.isClickable());
    }

    @Test
    public void theFirstPasswordIsSavedAndLogsInLater() throws Exception {
        Activity vcode = askForCode(NEW_USER);
        type(vcode, R.id.password, server.lastSmsCode(NEW_USER));
        vcode.findViewById(R.id.loginButton).performClick();
        Activity set = next(vcode, LoginSetPasswordActivity.class);
        View button = set.findViewById(R.id.setPasswordButton);
        type(set, R.id.newPassword, "new123");
        // The mismatch is refused first. Then "new", at 3 characters, falls below the 6 to 16
        // range.
        type(set, R.id.newPasswordAgain, "new124");
        expectToast(button, "两次输入密码不同，请重新输入密码");
        type(set, R.id.newPassword, "new");
        type(set, R.id.newPasswordAgain, "new");
        expectToast(button, "请输入6~16位密码，密码只支持字母、数字、符号，请重新输入密码（或请再次输入密码）");
        type(set, R.id.newPassword, "new123");
        type(set, R.id.newPasswordAgain, "new123");
        button.performClick();
        // A valid pair opens home, and the set-password screen finishes.
        next(set, HomeActivity.class);
        assertTrue(set.isFinishing());
        // Ends the session; the password login that follows with the new password shows that it
        // was saved.
        app().toLogin();
        login(NEW_USER, "new123");
    }

    @Test
    public void anExpiredSessionLeadsBackToTheLoginScreen() throws Exception {
        Activity login = passwordLogin(ADMIN, ADMIN_PWD);
        HomeActivity home = next(login, HomeActivity.class);
        // A token the server rejects, so the request made by tapping the tab must bring up the
        // expired dialog.
        app().setToken("expired");
        tap(home.findViewById(R.id.bottomNavigationView), "拣货中心");
        waitFor("the expired dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && home.getString(R.string.token_expired).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog ends the session, which assertSessionEnded then checks.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertSessionEnded(home, login);
    }

    @Test
    public void aScreenOpenedWithoutASessionGivesWayToTheLoginScreen() throws Exception {
        // as a notification opens the home screen with nothing saved and no login screen below
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With no session, the home screen finishes itself and asks for the login screen through
        // the application.
        assertTrue(home.isFinishing());
        // Read from the application's shadow, where that start is recorded.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void logoutFromTheSettingsTabEndsTheSession() throws Exception {
        Activity login = passwordLogin(PICKER, PICKER_PWD);
        HomeActivity home = next(login, HomeActivity.class);
        // Opens the settings tab, then its logout entry, then confirms in the dialog.
        tap(home.findViewById(R.id.bottomNavigationView), "设置");
        tap(home.getWindow().getDecorView(), "退出登录");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertSessionEnded(home, login);
    }

    private static void assertSessionEnded(HomeActivity home, Activity login) {
        // Home must close, the in-memory and saved user must be cleared, and the login screen
        // below must stay open to return to.
        waitFor("home to close", home::isFinishing);
        assertNull(app().getUserModel());
        assertNull(app().getToken());
        assertNull(PreferencesUtil.getUserModel());
        assertFalse(login.isFinishing());
    }
}
