/*
 * Reuses RegisterActivity's code inputs, validation and AccountCallback for a password reset. It
 * swaps in its own layout and submit handler and overrides getCaptchaType so the SMS request asks
 * for the reset type.
 */
package com.pelnovio.xhey.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.pelnovio.xhey.R;

/**
 * 忘记密码：用短信验证码设置新密码，成功后把账号和新密码交回登录页
 */
public class ResetPswActivity extends RegisterActivity {

	/** 验证码短信的类型：找回密码 */
	static final int CAPTCHA_RESET_PSW = 2;

	@Override
	protected void onCreateUI() {
		setContentView(R.layout.reset_psw);
		setTitle(R.string.reset_psw);
		bindCaptchaViews();
		findViewById(R.id.btnSubmit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkValidInput()) {
					showProgressDialog(R.string.reset_psw_ing, false);
					// There is no invite code or protocol check here; only checkValidInput guards
					// the request.
					mWebApi.resetPassword(phone(), password(), code(), new AccountCallback(R.string.reset_psw_ok));
				}
			}
		});
	}

	@Override
	int getCaptchaType() {
		return CAPTCHA_RESET_PSW;
	}
}
