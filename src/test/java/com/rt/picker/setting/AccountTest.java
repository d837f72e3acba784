/*
 * Exercises store account management as the admin. The settings tab opens the account list, whose
 * rows are drawn fresh from the adapter, and clicks from there drive the add, edit, delete and
 * password reset screens. Results are checked on screen and on the test server, whose account
 * helper returns a slash-joined string per phone; as the asserts show, its fields follow the name,
 * the picked role, the picked courses and the password. Some tests call the settings HTTP clients
 * directly through TaskHttpFacade, with a listener that records each answer, to seed accounts or
 * to check failure handling. Waits cover the asynchronous requests, and a finished screen's result
 * is handed back to the list by hand.
 */
package com.rt.picker.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rt.lib.view.ptr.PullToRefreshListView;
import com.rt.picker.JobTest;
import com.rt.picker.R;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.task.SettingAddStoreUserHttpClient;
import com.rt.picker.http.task.SettingQueryAuthorityHttpClient;
import com.rt.picker.http.task.SettingQueryCourseHttpClient;
import com.rt.picker.http.task.SettingQueryRoleHttpClient;
import com.rt.picker.http.task.SettingQueryStoreUserHttpClient;
import com.rt.picker.main.home.activity.HomeActivity;
import com.rt.picker.main.setting.activity.AccountAddAndEditActivity;
import com.rt.picker.main.setting.activity.AccountManagerActivity;
import com.rt.picker.main.setting.activity.AccountResetActivity;
import com.rt.picker.widget.view.RadioGroupButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends JobTest {
    /**
     * Taps the given entry in the settings tab and returns the activity that tap started.
     */
    static <T extends Activity> T open(HomeActivity home, int entry, Class<T> type) {
        SettingTabTest.settings(home).findViewById(entry).performClick();
        return next(home, type);
    }

    static PullToRefreshListView table(Activity a) {
        return (PullToRefreshListView) a.findViewById(R.id.accountTable);
    }

    /** One "name phone" line a row of the account list. */
    static String rows(Activity a) {
        // Each row is drawn with no view to reuse, so the text follows the adapter's data.
        ListView list = table(a).getRefreshableView();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.append(((TextView) row.findViewById(R.id.name)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.telephone)).getText()).append('\n');
        }
        return out.toString();
    }

    /** The row of the list that shows this phone. */
    static View row(Activity a, String phone) {
        ListView list = table(a).getRefreshableView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The phone must match exactly, and the first matching row is returned.
            if (((TextView) row.findViewById(R.id.telephone)).getText().toString().equals(phone)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + phone);
    }

    /** Taps the title bar's word button. */
    static void titleButton(Activity a, String word) {
        ViewGroup title = (ViewGroup) a.findViewById(R.id.title_layout);
        ((ViewGroup) title.getChildAt(title.getChildCount() - 1)).getChildAt(0).performClick();
        // The label is checked after the tap, so a wrong button fails the test only after it has
        // been clicked.
        assertEquals(word, texts(title.getChildAt(title.getChildCount() - 1)).trim());
    }

    static void touch(View v) {
        // Only a down event at (1, 1) is sent, with no up; the course buttons react to it, as the
        // add test shows.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    static AccountAddAndEditActivity add(AccountManagerActivity manager, String name, String phone) {
        manager.findViewById(R.id.addAccount).performClick();
        // The add screen takes the phone in telephone1, while the edit screen shows it in
        // telephone2.
        AccountAddAndEditActivity add = next(manager, AccountAddAndEditActivity.class);
        ((EditText) add.findViewById(R.id.name)).setText(name);
        ((EditText) add.findViewById(R.id.telephone1)).setText(phone);
        return add;
    }

    @Test
    public void anAddedAccountIsOnTheServerAndInTheList() throws Exception {
        AccountManagerActivity manager = open(login(ADMIN, ADMIN_PWD), R.id.accountManager, AccountManagerActivity.class);
        // The admin's own account is not in the list; the picker's account and one other are.
        waitFor("the accounts", () -> rows(manager).equals("李拣货 13800000002\n张新员 13800000003\n"));
        AccountAddAndEditActivity add = add(manager, "赵六", "13800000009");
        Spinner roles = (Spinner) add.findViewById(R.id.roleSpinner);
        waitFor("the roles", () -> roles.getAdapter() != null);
        // The role spinner starts on its first role, the one that hides the course row.
        assertEquals("监控人员", ((TextView) roles.getSelectedView()).getText().toString());
        // The second role needs a course, so picking it shows the keBie row with its three course
        // buttons.
        roles.setSelection(1);
        waitFor("the course row", () -> add.findViewById(R.id.keBie).getVisibility() == View.VISIBLE);
        ViewGroup courses = (ViewGroup) ((ViewGroup) add.findViewById(R.id.radioGroupButton)).getChildAt(0);
        assertEquals("生鲜\n食品\n日化\n", texts(courses));
        touch(courses.getChildAt(1));
        add.findViewById(R.id.saveButton).performClick();
        waitFor("the add to finish", add::isFinishing);
        // The second role and the second course are both stored as 2, and no password is set.
        assertEquals("赵六/2/2/null", server.account("13800000009"));
        // The finished screen's result is handed to the list screen by hand, which makes the list
        // reload and show the new account last.
        shadowOf(manager).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
        waitFor("the new account in the list", () -> rows(manager).endsWith("赵六 13800000009\n"));
    }

    @Test
    public void theAddScreenChecksItsFields() throws Exception {
        AccountManagerActivity manager = open(login(ADMIN, ADMIN_PWD), R.id.accountManager, AccountManagerActivity.class);
        AccountAddAndEditActivity add = add(manager, "", "");
        waitFor("the roles", () -> ((Spinner) add.findViewById(R.id.roleSpinner)).getAdapter() != null);
        // One save reports both empty fields.
        add.findViewById(R.id.saveButton).performClick();
        assertTrue(ShadowToast.showedToast("请输入姓名") && ShadowToast.showedToast("请输入手机号码"));
        ((EditText) add.findViewById(R.id.name)).setText("Tom1");
        ((EditText) add.findViewById(R.id.telephone1)).setText("1380000000");
        add.findViewById(R.id.saveButton).performClick();
        assertTrue(ShadowToast.showedToast("姓名只可输入汉字、英文字母，请重新输入") && ShadowToast.showedToast("请输入正确的11位手机号码"));
        ((EditText) add.findViewById(R.id.name)).setText("Tom");
        ((EditText) add.findViewById(R.id.telephone1)).setText("13800000009");
        ((Spinner) add.findViewById(R.id.roleSpinner)).setSelection(1);
        add.findViewById(R.id.saveButton).performClick();
        // With the second role picked but no course, the save is refused before any request: the
        // screen stays open and the server has no such account.
        assertEquals("请选择所属课别", toast());
        assertFalse(add.isFinishing());
        assertNull(server.account("13800000009"));

        // offline, the roles don't load
        shadowOf((ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AccountAddAndEditActivity offline = add(manager, "Tom", "13800000009");
        // With no role to pick, the save is refused with the role prompt.
        offline.findViewById(R.id.saveButton).performClick();
        assertEquals("请选择角色", toast());
    }

    @Test
    public void anEditedAccountKeepsNameAndPhoneAndTakesTheNewRole() throws Exception {
        HomeActivity home = login(ADMIN, ADMIN_PWD);
        AccountManagerActivity manager = open(home, R.id.accountManager, AccountManagerActivity.class);
        waitFor("the accounts", () -> !rows(manager).isEmpty());
        row(manager, PICKER).findViewById(R.id.editBtn).performClick();
        AccountAddAndEditActivity edit = next(manager, AccountAddAndEditActivity.class);
        RadioGroupButton courses = (RadioGroupButton) edit.findViewById(R.id.radioGroupButton);
        Spinner roles = (Spinner) edit.findViewById(R.id.roleSpinner);
        // The edit screen fills its fields from the stored account, and both the course buttons
        // and the selected role must be loaded before they are read.
        waitFor("the user's role and courses", () -> courses.getChildCount() > 0 && roles.getSelectedItem() != null);
        assertEquals("李拣货", ((EditText) edit.findViewById(R.id.name)).getText().toString());
        assertEquals(PICKER, ((EditText) edit.findViewById(R.id.telephone2)).getText().toString());
        assertEquals("拣货员", roles.getSelectedItem().toString());
        // getValue joins the picked course ids with a comma.
        assertEquals("1,2", courses.getValue());
        roles.setSelection(0);
        // Going back to the first role hides the course row. The saved account takes role 1 and
        // course 0 while keeping its name, phone and password.
        waitFor("the course row to go", () -> edit.findViewById(R.id.keBie).getVisibility() == View.GONE);
        edit.findViewById(R.id.saveButton).performClick();
        waitFor("the edit to finish", edit::isFinishing);
        assertEquals("李拣货/1/0/picker123", server.account(PICKER));
        // Logged in as the picker, the settings tab lists four entries and no account management.
        assertEquals("预警设置\n检查更新\n当前版本V1.0.6\n退出登录\n", texts(SettingTabTest.settings(login(PICKER, PICKER_PWD))));
    }

    @Test
    public void aDeletedAccountIsGoneFromServerAndList() throws Exception {
        AccountManagerActivity manager = open(login(ADMIN, ADMIN_PWD), R.id.accountManager, AccountManagerActivity.class);
        waitFor("the accounts", () -> !rows(manager).isEmpty());
        row(manager, PICKER).findViewById(R.id.deleteBtn).performClick();
        // The delete button asks for confirmation first, and only the positive answer deletes.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除该账户？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the list without it", () -> rows(manager).equals("张新员 13800000003\n"));
        assertEquals("删除成功", toast());
        assertNull(server.account(PICKER));
    }

    @Test
    public void passwordsAreResetForThePickedAccounts() throws Exception {
        AccountManagerActivity manager = open(login(ADMIN, ADMIN_PWD), R.id.accountManager, AccountManagerActivity.class);
        titleButton(manager, "重置");
        AccountResetActivity reset = next(manager, AccountResetActivity.class);
        waitFor("the accounts", () -> !rows(reset).isEmpty());
        titleButton(reset, "重置");
        // Resetting with no row picked is refused with a toast.
        assertEquals("重置密码必须选择一个账号", toast());
        row(reset, PICKER).performClick();
        // drawn again, as when it scrolls back, the row still shows the pick
        Drawable picked = row(reset, PICKER).findViewById(R.id.list_item_content).getBackground();
        assertTrue(picked instanceof ColorDrawable && ((ColorDrawable) picked).getColor() == 0xFFE8F2FA);
        titleButton(reset, "重置");
        waitFor("the reset", () -> "密码重置成功".equals(toast()));
        // The reset clears the picker's password field and leaves the admin's account as it was.
        assertEquals("李拣货/2/1,2/null", server.account(PICKER));
        assertEquals("王店长/3/0/admin123", server.account(ADMIN));
    }

    @Test
    public void answersWithoutTheirBodyAreFailures() throws Exception {
        login(ADMIN, ADMIN_PWD);
        List<String> answers = new ArrayList<>();
        // Every answer is recorded: a success as the word success, and a failure or missing
        // network as its message.
        HttpListener listener = new HttpListener() {
            public void onSuccess(Object result) {
                answers.add("success");
            }

            public void onFail(int code, String message) {
                answers.add(message);
            }

            public void noNetwork(String message) {
                answers.add(message);
            }
        };
        for (String endpoint : new String[] {"setting/queryCourse", "setting/queryAuthorityInfo", "setting/queryRole", "setting/queryStoreUserList"}) {
            // The server answers each of these four endpoints with no body.
            server.answerWithoutBody(endpoint);
        }
        TaskHttpFacade.sendRequest(new SettingQueryCourseHttpClient(listener), new HashMap<String, Object>());
        TaskHttpFacade.sendRequest(new SettingQueryAuthorityHttpClient(listener), new HashMap<String, Object>());
        TaskHttpFacade.sendRequest(new SettingQueryRoleHttpClient(listener), new HashMap<String, Object>());
        TaskHttpFacade.sendRequest(new SettingQueryStoreUserHttpClient(listener), new HashMap<String, Object>());
        waitFor("four answers", () -> answers.size() == 4);
        // All four clients report the missing body with the same failure message, and none reports
        // success.
        assertEquals(Collections.nCopies(4, "数据异常"), answers);
    }

    @Test
    public void theListLoadsTwentyAPageAndRefreshes() throws Exception {
        HomeActivity home = login(ADMIN, ADMIN_PWD);
        // 19 more accounts, 21 besides the admin's own
        int[] added = new int[1];
        for (int i = 0; i < 19; i++) {
            Map<String, Object> user = new HashMap<>();
            user.put("storeId", "1");
            // Names run from 员工A to 员工S and phones from 13900000100 to 13900000118, so each of the
            // 19 accounts is distinct.
            user.put("eName", "员工" + (char) ('A' + i));
            user.put("eMobile", String.valueOf(13900000100L + i));
            user.put("roleId", "1");
            user.put("courseId", "0");
            TaskHttpFacade.sendRequest(new SettingAddStoreUserHttpClient(new HttpListener() {
                public void onSuccess(Object result) {
                    added[0]++;
                }

                public void onFail(int code, String message) {
                }

                public void noNetwork(String message) {
                }
            }), user);
        }
        waitFor("the added accounts", () -> added[0] == 19);
        AccountManagerActivity manager = open(home, R.id.accountManager, AccountManagerActivity.class);
        ListView list = table(manager).getRefreshableView();
        // The first request returns one full page of 20 rows.
        waitFor("the first page", () -> list.getAdapter().getCount() == 20);
        // Pulling up loads the second page with the one account left, giving 21 rows.
        manager.onPullUpToRefresh(table(manager));
        waitFor("the second page", () -> list.getAdapter().getCount() == 21);
        // Pulling down reloads from the first page, so the list drops back to 20.
        manager.onPullDownToRefresh(table(manager));
        waitFor("the first page again", () -> list.getAdapter().getCount() == 20);
    }
}
