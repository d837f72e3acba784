/*
 * Password login screen that also links to verification-code login. onCreate closes the screen
 * when it is not the task root, and otherwise goes straight to HomeActivity when a user model and
 * token are already held. exInitView wires the buttons, attaches one TextWatcher to both fields so
 * the login button is clickable only while both hold text, and restores the last saved account.
 * httpLogin checks the input, posts the credentials with the device cid, and on success saves the
 * account, clears print tasks and opens HomeActivity.
 */
package com.rt.picker.main.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rt.lib.core.xutils.x;
import com.rt.picker.R;
import com.rt.picker.base.RTApplication;
import com.rt.picker.base.RTBaseActivity;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.task.LoginHttpClient;
import com.rt.picker.main.home.activity.HomeActivity;
import com.rt.picker.utils.DialogUtils;
import com.rt.picker.utils.PrintUtil;
import com.rt.picker.utils.ValidatorUtils;
import com.rt.picker.utils.properties.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 登陆Activity
 *
 */
public class LoginActivity extends RTBaseActivity implements View.OnClickListener {
    /**
     * Its clickable state is switched by the text watcher, by httpLogin before sending, and by the
     * login callbacks.
     */
    private Button loginButton;
    private Button firstLoginBtn;
    private EditText usernameEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already false while the base class's onCreate runs.
        validToken = false;
        super.onCreate(savedInstanceState);
        // When another activity sits below this one in the task, this instance just closes.
        if (!isTaskRoot()) {
            finish();
        } else {
            // Both a user model and a token are needed to skip login; this activity is not
            // finished, so it stays below HomeActivity.
            if (((RTApplication) x.app()).getUserModel() != null && ((RTApplication) x.app()).getToken() != null) {
                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected int exInitLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void exInitBundle() {

    }

    @Override
    protected void exInitView() {
        super.exInitView();

        setTitle("登陆");
        showLeftBtn(false);

        loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);
        firstLoginBtn = (Button) findViewById(R.id.firstLoginBtn);
        firstLoginBtn.setOnClickListener(this);

        usernameEdit = (EditText) findViewById(R.id.username);
        usernameEdit.addTextChangedListener(textWatcher);

        passwordEdit = (EditText) findViewById(R.id.password);
        passwordEdit.addTextChangedListener(textWatcher);

        // The account is saved here by a successful login, so the username field is prefilled next
        // time.
        String account = PreferencesUtil.readString("PREFERENCES_ACCOUNT");
        if (StringUtils.isNotBlank(account)) {
            usernameEdit.setText(account);
        }
    }

    @Override
    protected void exInitAfter() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The password is cleared on every resume, including when returning from HomeActivity, and
        // focus goes to the first field that still needs input.
        passwordEdit.setText("");
        if (StringUtils.isNotBlank(usernameEdit.getText())) {
            passwordEdit.requestFocus();
        } else {
            usernameEdit.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginButton:
                httpLogin();
                break;
            case R.id.firstLoginBtn:
                Intent intent = new Intent(LoginActivity.this, LoginByVerificationCodeActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //=====================================================================================[HTTP]
    private void httpLogin() {
        // Disabled before sending to block repeated taps; the callbacks re-enable it, and after an
        // early return the text watcher does so on the next edit.
        loginButton.setClickable(false);
        final String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        // Blank input, including whitespace only, returns without any message.
        if (StringUtils.isBlank(username) || StringUtils.isBlank(password)) {
            return;
        }
        // The username must pass ValidatorUtils.isMobile before anything is sent.
        if (!ValidatorUtils.isMobile(username)) {
            Toast.makeText(mContext, "您输入的账号格式有误，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtils.getInstance().showLoading();
        Map<String, Object> queryMap = new HashMap<>();
        // Password login sends an empty verification value.
        queryMap.put("type", LoginHttpClient.LOGIN_TYPE_PASSWORD);
        queryMap.put("eMobile", username);
        queryMap.put("ePass", password);
        queryMap.put("verification", "");
        // cid is always present in the query, as an empty string when the application holds none.
        if (StringUtils.isNotBlank(((RTApplication) x.app()).getCID())) {
            queryMap.put("cid", ((RTApplication) x.app()).getCID());
        } else {
            queryMap.put("cid", "");
        }

        TaskHttpFacade.sendRequest(new LoginHttpClient(new HttpListener() {
            @Override
            public void onSuccess(Object data) {
                DialogUtils.getInstance().hideLoading();
                // Stores the account for prefilling and clears pending print tasks before opening
                // the home screen.
                PreferencesUtil.writeString("PREFERENCES_ACCOUNT", username);
                PrintUtil.clearPrintTask();
                loginButton.setClickable(true);
                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFail(int errorCode, String message) {
                DialogUtils.getInstance().hideLoading();
                loginButton.setClickable(true);
                // Codes 20 and 17 both show the wrong-credentials message; other codes show the
                // server's message.
                if (errorCode == 20) {
                    Toast.makeText(mContext, "用户名或密码错误，请重新输入", Toast.LENGTH_SHORT).show();
                } else if (errorCode == 17) {
                    Toast.makeText(mContext, "用户名或密码错误，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void noNetwork(String message) {
                DialogUtils.getInstance().hideLoading();
                // Every callback hides the loading dialog and re-enables the button so the user
                // can try again.
                loginButton.setClickable(true);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }), queryMap, false);
    }

    /**
     * Shared by both fields, so an edit in either one re-checks both lengths.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // A length above zero counts spaces too, unlike the blank check in httpLogin, so a
            // button enabled here can still lead to a silent return.
            if (usernameEdit.getText().length() > 0 && passwordEdit.getText().length() > 0) {
                if (!loginButton.isClickable()) {
                    loginButton.setClickable(true);
                }
                // Switches the background between enabled and disabled looks along with
                // clickability.
                loginButton.setBackgroundResource(R.drawable.abc_button_corner_selector);
            } else {
                if (loginButton.isClickable()) {
                    loginButton.setClickable(false);
                }
                loginButton.setBackgroundResource(R.drawable.abc_button_corner_disabled);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
}
