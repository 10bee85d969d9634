/*
 * Registers a cargo owner with a phone number, SMS code, password and an invite code that is not
 * checked locally, then returns the account and password to the caller. bindCaptchaViews wires up
 * the three inputs and the get-code button. The code request uses getCaptchaType, so
 * ResetPswActivity can reuse the same flow with another type. After a code is sent, mCountDown
 * reposts itself every second on mHandler, relabelling the button until mWaitSeconds reaches zero.
 * An app observer registered in onInitData fills in the code when an SMS code event arrives, and
 * onDestroy removes both the observer and any pending countdown.
 */
package com.pelnovio.xhey.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelnovio.util.DataNotifier;
import com.pelnovio.util.StringUtils;
import com.pelnovio.util.ToastUtils;
import com.pelnovio.xhey.BaseApplication.AppEvent;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.net.ResponseHandler;

/**
 * 注册：手机号、短信验证码、密码和邀请码；注册成功后把账号和密码交回登录页
 */
public class RegisterActivity extends BaseActivity {

	/** 验证码短信的类型：注册 */
	static final int CAPTCHA_REGISTER = 1;
	/** 会员类型：货主 */
	static final int MEMBER_TYPE_CARGO_OWNER = 1;
	/** 重新获取验证码前等待的秒数 */
	static final int CAPTCHA_WAIT_SECONDS = 60;

	EditText mEditTextPhone;
	EditText mEditTextCode;
	EditText mEditTextPsw;
	Button mBtnGetCode;
	/**
	 * Seconds left before the get-code button is enabled again; set to CAPTCHA_WAIT_SECONDS after
	 * a successful send and counted down by mCountDown.
	 */
	int mWaitSeconds;

	/**
	 * 一段可点击的文字，点击时执行给定的监听
	 */
	public static class Clickable extends ClickableSpan {
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener listener) {
			mListener = listener;
		}

		@Override
		public void onClick(View widget) {
			// Passes the click on, so any listener can act as a click target inside styled text.
			mListener.onClick(widget);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// The base span also applies the link colour; this override sets only the underline.
			ds.setUnderlineText(true);
		}
	}

	/** 短信接收器读出验证码后填入 */
	private DataNotifier.ChangeListener<AppEvent, Object> mCodeListener = new DataNotifier.ChangeListener<AppEvent, Object>() {
		@Override
		public void onChange(AppEvent event, final Object data) {
			// Goes through runOnUiThread so the field is changed on the main thread, whichever
			// thread sends the notification.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setEdiTextValue(mEditTextCode, (String) data);
				}
			});
		}
	};

	@Override
	protected void onInitData() {
		// Registered here and removed in onDestroy.
		mApp.addObserver(AppEvent.sms_verifycode, mCodeListener);
	}

	@Override
	protected void onCreateUI() {
		setContentView(R.layout.register);
		setTitle(R.string.register_account);
		bindCaptchaViews();
		// Prefills the phone number with whatever the launching screen passed under EXTRA.
		setEdiTextValue(mEditTextPhone, getIntent().getStringExtra(EXTRA));
		final EditText editTextInvite = (EditText) findViewById(R.id.editTextInviteCode);
		bindEditTextEvent(editTextInvite, findViewById(R.id.imgViewClearInviteCode));
		final CheckBox checkProtocol = (CheckBox) findViewById(R.id.checkBox1);
		findViewById(R.id.txtViewProtocol).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getBaseContext(), UseProtocolActivity.class));
			}
		});
		findViewById(R.id.btnRegister).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!checkValidInput()) {
					return;
				}
				// Checked only after the fields pass, so field errors are reported first.
				if (!checkProtocol.isChecked()) {
					shakeView(findViewById(R.id.viewGrpUseProtocol));
					ToastUtils.showToastRes(mApp, R.string.register_protocol);
					return;
				}
				// The dialog cannot be cancelled, which blocks a second submit while the request
				// runs; AccountCallback dismisses it on success or failure.
				showProgressDialog(R.string.register_ing, false);
				mWebApi.register(phone(), password(), code(), editTextInvite.getText().toString().trim(),
						MEMBER_TYPE_CARGO_OWNER, new AccountCallback(R.string.register_success));
			}
		});
	}

	/**
	 * 手机号、验证码、密码三个输入框和获取验证码按钮
	 */
	final void bindCaptchaViews() {
		mEditTextPhone = (EditText) findViewById(R.id.editTextPhone);
		bindEditTextEvent(mEditTextPhone, findViewById(R.id.imgViewClearPhone));
		mEditTextCode = (EditText) findViewById(R.id.editTextVerifyCode);
		bindEditTextEvent(mEditTextCode, findViewById(R.id.imgViewClearCode));
		mEditTextPsw = (EditText) findViewById(R.id.editTextPassword);
		mBtnGetCode = (Button) findViewById(R.id.btnGetVerifyCode);
		mBtnGetCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the phone number is needed to request a code, so it is the only field
				// checked here.
				if (!StringUtils.isPhoneNumber(phone())) {
					shakeView(mEditTextPhone);
					ToastUtils.showToastRes(mApp, R.string.valid_phone);
					return;
				}
				// Disabled at once to stop repeat sends; enabled again on failure or when the
				// countdown ends.
				mBtnGetCode.setEnabled(false);
				mWebApi.requestCaptcha(phone(), getCaptchaType(), new ResponseHandler.ResponseCallback<String>() {
					@Override
					public String asDataObject(String json) {
						return json;
					}

					@Override
					public void onSuccessResult(String data) {
						ToastUtils.showToastRes(mApp, R.string.verifycode_send_ok);
						mWaitSeconds = CAPTCHA_WAIT_SECONDS;
						// Starts the countdown at once, so the first label shows 60.
						mHandler.post(mCountDown);
					}

					@Override
					public void onFailed(String code, String message) {
						ToastUtils.showToast(mApp, message);
						mBtnGetCode.setEnabled(true);
					}
				});
			}
		});
	}

	/** 倒计时结束前不能再次获取验证码 */
	private final Runnable mCountDown = new Runnable() {
		@Override
		public void run() {
			if (mWaitSeconds > 0) {
				// Post-decrement shows the current value and then lowers it. From 60 the label
				// shows 60 down to 1 at one-second steps, and the run after the 1 finds 0 and
				// restores the button, about 60 seconds after the send.
				mBtnGetCode.setText(getString(R.string.get_verify_code_again, mWaitSeconds--));
				mHandler.postDelayed(this, 1000);
			} else {
				mBtnGetCode.setText(R.string.get_verify_code);
				mBtnGetCode.setEnabled(true);
			}
		}
	};

	/**
	 * ResetPswActivity overrides this to request the password-reset SMS instead.
	 */
	int getCaptchaType() {
		return CAPTCHA_REGISTER;
	}

	/**
	 * These read and trim the field text on every call, so a callback sees whatever the fields
	 * hold when it runs.
	 */
	final String phone() {
		return mEditTextPhone.getText().toString().trim();
	}

	final String code() {
		return mEditTextCode.getText().toString().trim();
	}

	final String password() {
		return mEditTextPsw.getText().toString().trim();
	}

	/**
	 * 手机号、验证码和至少6位的密码
	 */
	final boolean checkValidInput() {
		// Checks run in order and stop at the first failure, shaking only that field. The password
		// is measured after trimming, so " 12345 " counts as 5 characters and is rejected.
		if (!StringUtils.isPhoneNumber(phone())) {
			shakeView(mEditTextPhone);
			ToastUtils.showToastRes(mApp, R.string.valid_phone);
			return false;
		} else if (TextUtils.isEmpty(code())) {
			shakeView(mEditTextCode);
			ToastUtils.showToastRes(mApp, R.string.input_verifycode_empty);
			return false;
		} else if (password().length() < 6) {
			shakeView(mEditTextPsw);
			ToastUtils.showToastRes(mApp, R.string.hint_shorter_pwd_length);
			return false;
		}
		return true;
	}

	/**
	 * 成功后提示，并把账号和密码交回登录页
	 */
	class AccountCallback extends ResponseHandler.ResponseCallback<String> {
		/**
		 * String resource shown on success, so register and reset can share this callback with
		 * different text.
		 */
		private final int okText;

		AccountCallback(int okText) {
			this.okText = okText;
		}

		@Override
		public String asDataObject(String json) {
			return json;
		}

		@Override
		public void onSuccessResult(String data) {
			dismissProgressDialog();
			ToastUtils.showToastRes(mApp, okText);
			Intent result = new Intent();
			// The account and password are read from the fields at response time, not at submit
			// time.
			result.putExtra(LoginActivity.EXTRA_ACCOUNT, phone());
			result.putExtra(LoginActivity.EXTRA_PASSWORD, password());
			// RESULT_OK with both extras lets the login screen fill itself in.
			setResult(Activity.RESULT_OK, result);
			finish();
		}

		@Override
		public void onFailed(String code, String message) {
			dismissProgressDialog();
			ToastUtils.showToast(mApp, message);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running countdown so it no longer posts updates to this screen's button.
		mHandler.removeCallbacks(mCountDown);
		mApp.removeObserver(mCodeListener);
	}
}
