/*
 * Drives login by SMS verification code. The user enters a mobile number, requests a code, then
 * submits the number and the code. A successful login stores the number and opens
 * LoginSetPasswordActivity with it as the "telephone" extra. One shared text watcher enables the
 * login button when both fields have text, and a 60-second CountDownTimer locks the code button
 * after each request. The views and the timer are built in exInitView, so onClick, the watcher,
 * the callbacks and onDestroy all depend on that having run first.
 */
package com.rt.picker.main.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.rt.picker.http.task.LoginSmsCodeHttpClient;
import com.rt.picker.utils.DialogUtils;
import com.rt.picker.utils.ValidatorUtils;
import com.rt.picker.utils.properties.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 验证码登录界面
 */
public class LoginByVerificationCodeActivity extends RTBaseActivity implements
		View.OnClickListener {

	private Button loginButton;
	private EditText usernameEdit;
	private EditText vcodeEdit;
	private Button vcodeButton;// 验证码按钮

	/**
	 * Built once in exInitView and reused for every code request; onDestroy cancels it so pending
	 * ticks stop updating the button after the screen is destroyed.
	 */
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, where RTBaseActivity checks it.
		this.validToken = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int exInitLayout() {
		return R.layout.activity_login_vcode;
	}

	@Override
	protected void exInitBundle() {
	}

	@Override
	protected void exInitView() {
		super.exInitView();
		setTitle("首次登陆");
		this.loginButton = (Button) this.findViewById(R.id.loginButton);
		this.loginButton.setOnClickListener(this);
		this.usernameEdit = (EditText) this.findViewById(R.id.username);
		this.usernameEdit.addTextChangedListener(textWatcher);
		this.vcodeEdit = (EditText) this.findViewById(R.id.password);
		this.vcodeEdit.addTextChangedListener(textWatcher);
		this.vcodeButton = (Button) this.findViewById(R.id.vcodeButton);
		this.vcodeButton.setOnClickListener(this);

		//一分钟时间倒计时
		this.timer = new CountDownTimer(60000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				// Only the first tick disables and greys the button; later ticks find it already
				// unclickable and just update the text.
				if (vcodeButton.isClickable()) {
					vcodeButton.setClickable(false);
					vcodeButton.setBackgroundResource(R.drawable.abc_button_vcode_disabled);
				}
				vcodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
			}
			
			@Override
			public void onFinish() {
				// Restores the enabled state, background and label, the same three steps noNetwork
				// performs when a code request cannot go out.
				vcodeButton.setClickable(true);
				vcodeButton.setBackgroundResource(R.drawable.abc_button_corner_selector);
				vcodeButton.setText("获取验证码");
			}
		};
		
	}
	
	
	@Override
	protected void exInitAfter() {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		// Checking isClickable lets the flags set by the timer, the text watcher and httpLogin
		// block taps while a button is marked disabled.
		if (v.isClickable()) {
			switch (v.getId()) {
			case R.id.loginButton:
				httpLogin();
				break;
			case R.id.vcodeButton://获取验证码
				httpSms();// http方式
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * 接口：获取验证码
	 */
	private void httpSms() {
		// Only input that passes ValidatorUtils.isMobile is sent. Any other input shows a prompt
		// for a correct phone number and leaves the countdown stopped.
		if(ValidatorUtils.isMobile(this.usernameEdit.getText().toString())){
			Map<String, String> queryMap = new HashMap<String, String>();
			queryMap.put("eMobile", this.usernameEdit.getText().toString());
			TaskHttpFacade.sendRequest(new LoginSmsCodeHttpClient(new HttpListener() {
				@Override
				public void onSuccess(Object result) {
					Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onFail(int errorCode, String message) {
					// Codes 20 and 25 get fixed messages (user not found; account already has a
					// password, use password login), and any other code shows the server's
					// message. The countdown keeps running on this path.
					if(errorCode==20){
						Toast.makeText(mContext, "用户不存在", Toast.LENGTH_SHORT).show();
					}else if(errorCode==25){
						Toast.makeText(mContext, "该账号已设置密码，请使用账号密码进行登录", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void noNetwork(String msg) {
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					// With no network the countdown is cancelled and the button restored at once,
					// so the user can retry without waiting out the 60 seconds.
					if (timer != null) {
						timer.cancel();
					}
					vcodeButton.setClickable(true);
					vcodeButton.setBackgroundResource(R.drawable.abc_button_corner_selector);
					vcodeButton.setText("获取验证码");
				}
			}), queryMap, false);
			// Started as soon as the request is handed to TaskHttpFacade; of the three callbacks,
			// only noNetwork stops it early.
			timer.start();// 开始计时
		}else{
			Toast.makeText(LoginByVerificationCodeActivity.this, "请输入正确的手机号",Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 接口：登录
	 */
	private void httpLogin() {
		// Disabled before the fields are checked; each of the three callbacks below sets it
		// clickable again.
		this.loginButton.setClickable(false);
		String username = this.usernameEdit.getText().toString();
		String vcode = this.vcodeEdit.getText().toString();
		if (StringUtils.isNotBlank(username)
				&& StringUtils.isNotBlank(vcode)) {
			DialogUtils.getInstance().showLoading();
			Map<String, Object> queryMap = new HashMap<String, Object>();
			// The verification-code login sends its type constant, the mobile number as eMobile,
			// the code as verification and an empty ePass.
			queryMap.put("type", LoginHttpClient.LOGIN_TYPE_VERIFICATIONCODE);
			queryMap.put("eMobile", username);
			queryMap.put("verification", vcode);
			queryMap.put("ePass", "");
			// cid comes from the application's getCID(); a blank value is sent as an empty string,
			// so the key is always present in the request.
			if(StringUtils.isNotBlank(((RTApplication)x.app()).getCID())){
				queryMap.put("cid", ((RTApplication)x.app()).getCID());
			}else{
				queryMap.put("cid", "");
			}
			TaskHttpFacade.sendRequest(new LoginHttpClient(new HttpListener() {

						@Override
						public void onSuccess(Object result) {
							DialogUtils.getInstance().hideLoading();
							// The number is saved under PREFERENCES_ACCOUNT and passed on as the
							// "telephone" extra, which LoginSetPasswordActivity sends as eMobile
							// when it sets the password.
							PreferencesUtil.writeString(
									"PREFERENCES_ACCOUNT", username);
							loginButton.setClickable(true);
							Intent intent = new Intent(
									LoginByVerificationCodeActivity.this, LoginSetPasswordActivity.class);
							intent.putExtra("telephone", usernameEdit.getText().toString());
							startActivity(intent);
						}

						@Override
						public void onFail(int errorCode, String message) {
							DialogUtils.getInstance().hideLoading();
							loginButton.setClickable(true);
							// Codes 20, 18 and 19 map to user not found, wrong code and expired
							// code; any other code shows the server's message.
							if(errorCode==20){
								Toast.makeText(mContext, "用户不存在", Toast.LENGTH_SHORT).show();
							}else if(errorCode==18){
								Toast.makeText(mContext, "验证码错误", Toast.LENGTH_SHORT).show();
							}else if(errorCode==19){
								Toast.makeText(mContext, "验证码已过期", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void noNetwork(String message) {
							DialogUtils.getInstance().hideLoading();
							loginButton.setClickable(true);
							Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
						}
					}), queryMap, false);
		}
	}
	
	/**
	 * Shared by both fields, so any edit in either one re-checks both lengths: clearing either
	 * field disables login, and filling both enables it. The background is rewritten on every
	 * change, while the clickable flag is only toggled when it differs.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (usernameEdit.getText().length() > 0
					&& vcodeEdit.getText().length() > 0) {
				if (!loginButton.isClickable()) {
					loginButton.setClickable(true);
				}
				loginButton.setBackgroundResource(R.drawable.abc_button_corner_selector);
			} else {
				if (loginButton.isClickable()) {
					loginButton.setClickable(false);
				}
				loginButton.setBackgroundResource(R.drawable.abc_button_corner_disabled);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	
}
