/*
 * Lets a user who has just logged in by verification code set a password. The two entries are
 * compared and validated, then sent with the mobile number taken from the "telephone" intent
 * extra; success opens HomeActivity and finishes this screen. A shared text watcher enables the
 * submit button when both fields have text and disables it when either is empty. The button is
 * also held disabled while a request is pending, and the title's back handler clears both fields.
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

import com.rt.picker.R;
import com.rt.picker.base.RTBaseActivity;
import com.rt.picker.http.TaskHttpFacade;
import com.rt.picker.http.listener.HttpListener;
import com.rt.picker.http.task.LoginSetPasswordHttpClient;
import com.rt.picker.main.home.activity.HomeActivity;
import com.rt.picker.utils.ValidatorUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginSetPasswordActivity extends RTBaseActivity implements View.OnClickListener {

	private EditText newPasswordEdit;
	private EditText newPasswordAgainEdit;
	private Button setPasswordBtn;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, in the same order LoginByVerificationCodeActivity uses.
		validToken = false;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int exInitLayout() {
		return R.layout.activity_set_password;
	}

	@Override
	protected void exInitBundle() {
	}

	@Override
	protected void exInitAfter() {
	}
	
	@Override
	protected void exInitView() {
		super.exInitView();
		this.newPasswordEdit = (EditText) this.findViewById(R.id.newPassword);
		this.newPasswordEdit.addTextChangedListener(textWatcher);
		this.newPasswordAgainEdit = (EditText) this.findViewById(R.id.newPasswordAgain);
		this.newPasswordAgainEdit.addTextChangedListener(textWatcher);
		this.setPasswordBtn = (Button) this.findViewById(R.id.setPasswordButton);
		this.setPasswordBtn.setOnClickListener(this);
		// The back handler given with the title only empties both password fields; it does not
		// call finish() itself.
		setTitle("设置密码",new DefaultBackBtnEvent() {
			@Override
			public void onClick(View view) {
				newPasswordEdit.setText("");
				newPasswordAgainEdit.setText("");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setPasswordButton:
			setPassword();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 验证输入的密码是否合理
	 */
	private boolean validatePassword(String newPassword, String newPasswordAgain) {
		// The mismatch check runs first, so "abc123" against "abc124" shows only the mismatch
		// message. Only when the two entries match does ValidatorUtils.isPassword decide; its
		// message describes 6 to 16 letters, digits or symbols.
		boolean result = true;
		if (!(newPassword.equals(newPasswordAgain))) {
			Toast.makeText(mContext, "两次输入密码不同，请重新输入密码", Toast.LENGTH_SHORT).show();
			result = false;
		} else if (!ValidatorUtils.isPassword(newPasswordAgain)) {
			Toast.makeText(mContext,
					"请输入6~16位密码，密码只支持字母、数字、符号，请重新输入密码（或请再次输入密码）", Toast.LENGTH_SHORT).show();
			result = false;
		}
		return result;
	}

	/**
	 * 设置密码
	 */
	private void setPassword() {
		String newPassword = this.newPasswordEdit.getText().toString();
		String newPasswordAgain = this.newPasswordAgainEdit.getText().toString();
		// Empty fields short-circuit before validatePassword, so empty input shows no toast. Once
		// the request is sent, the button stays unclickable until a callback re-enables it.
		if(newPassword.length()>0 && newPasswordAgain.length()>0 && validatePassword(newPassword, newPasswordAgain)){
			setPasswordBtn.setClickable(false);
			Map<String, Object> queryMap = new HashMap<String, Object>();
			// The number is the extra set by LoginByVerificationCodeActivity; getStringExtra
			// returns null if the intent lacks it.
			queryMap.put("eMobile", getIntent().getStringExtra("telephone"));
			queryMap.put("ePass", newPassword);
			TaskHttpFacade.sendRequest(new LoginSetPasswordHttpClient(new HttpListener() {
				
				@Override
				public void onSuccess(Object result) {
					setPasswordBtn.setClickable(true);
					// Success opens HomeActivity and finishes this screen, so pressing back does
					// not return here; both failure paths only re-enable the button and show the
					// message.
					Intent intent = new Intent(LoginSetPasswordActivity.this, HomeActivity.class);
					startActivity(intent);
					finish();
				}
				
				@Override
				public void onFail(int errorCode, String message) {
					setPasswordBtn.setClickable(true);
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void noNetwork(String message) {
					setPasswordBtn.setClickable(true);
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				}
			}),queryMap);
		}
	}

	/**
	 * 监听输入的文本
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The background is changed only together with the clickable flag, so it is written on
			// a state change rather than on every keystroke.
			if(newPasswordEdit.getText().length()>0 && newPasswordAgainEdit.getText().length()>0){
				if(!setPasswordBtn.isClickable()){
					setPasswordBtn.setBackgroundResource(R.drawable.abc_button_corner_selector);
					setPasswordBtn.setClickable(true);
				}
			}else{
				if(setPasswordBtn.isClickable()){
					setPasswordBtn.setBackgroundResource(R.drawable.abc_button_corner_disabled);
					setPasswordBtn.setClickable(false);
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
}
