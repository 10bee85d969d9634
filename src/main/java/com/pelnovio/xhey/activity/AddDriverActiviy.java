/*
 * Lets a supplier add a driver by phone number. Once exactly 11 characters are typed and pass the
 * phone check, the number is looked up through the web API, and the result fills the name, first
 * plate and avatar views and enables the save button. mTargetUserInfo links the search to the save
 * click: it is set only by refreshUserInfo. A target with a user id is added through addDriver,
 * after which the activity returns RESULT_OK and finishes. A target with no id, as after an
 * unregistered number (code xh-10013), leads to an SMS invitation instead.
 */
package com.pelnovio.xhey.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnovio.util.JsonUtils;
import com.pelnovio.util.StringUtils;
import com.pelnovio.util.ToastUtils;
import com.pelnovio.widget.MessageDialog;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.CarInfo;
import com.pelnovio.xhey.entity.CarOwnerInfo;
import com.pelnovio.xhey.entity.SupplierInfo;
import com.pelnovio.xhey.entity.UserInfo;
import com.pelnovio.xhey.net.ResponseHandler;
import com.pelnovio.xhey.sms.SmsReceiver;

public class AddDriverActiviy extends BaseActivity {

	EditText mEditPhone;
	TextView mTxtViewInviteHint;
	View mViewUserInfo;
	/**
	 * An empty CarOwnerInfo with no user id here makes the save button send an SMS invite instead
	 * of calling addDriver.
	 */
	CarOwnerInfo mTargetUserInfo; // 当前邀请的用户信息
	Button mBtnSave;

	private ImageView mImgViewAvatar;
	private TextView mTxtViewCarLicence;
	private TextView mTxtViewName;

	@Override
	public void onCreateUI() {
		setContentView(R.layout.add_driver);
		setTitle(R.string.add_dirver);

		mTxtViewInviteHint = (TextView) findViewById(R.id.txtViewInviteHint);
		mTxtViewInviteHint.setVisibility(View.INVISIBLE);
		mViewUserInfo = findViewById(R.id.viewGrpUserInfo);
		mViewUserInfo.setVisibility(View.INVISIBLE);
		mEditPhone = (EditText) findViewById(R.id.editTextPhone);
		bindEditTextEvent(mEditPhone, findViewById(R.id.imgViewClearPhone));
		mEditPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a length of exactly 11 triggers a check; any other length just disables
				// save and leaves the shown user views as they were, so a 12th character disables
				// save without clearing them.
				if (s.length() == 11) {
					if (StringUtils.isPhoneNumber(s.toString()))
						doSearch(s.toString());
					else {
						ToastUtils.showToastRes(getBaseContext(),
								R.string.invalid_phone);
						// Passing an empty CarOwnerInfo clears the name, plate and avatar and
						// drops the previous target's id, so a stale user cannot be saved.
						refreshUserInfo(new CarOwnerInfo());
						mBtnSave.setEnabled(false);
						mTxtViewInviteHint.setVisibility(View.INVISIBLE);
						mViewUserInfo.setVisibility(View.INVISIBLE);
					}
				} else {
					mBtnSave.setEnabled(false);
				}
			}
		});
		// Focus is requested first so the keyboard shown half a second later is bound to the phone
		// field.
		mEditPhone.requestFocus();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showInputMethod(mEditPhone);
			}
		}, 500);

		mTxtViewCarLicence = (TextView) findViewById(R.id.txtViewCarLicenceNo);
		mTxtViewName = (TextView) findViewById(R.id.txtViewName);
		mImgViewAvatar = (ImageView) findViewById(R.id.imgViewAvatar);

		mBtnSave = (Button) findViewById(R.id.btnSave);
		// Stays disabled until a search callback enables it, either for a found user or for an
		// unregistered number.
		mBtnSave.setEnabled(false);
		mBtnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No target id means no registered user was found, so the click invites by SMS
				// using the current supplier's member name in the text; otherwise the found user
				// is saved as a driver.
				if (mTargetUserInfo == null
						|| TextUtils.isEmpty(mTargetUserInfo.getUserId())) {
					UserInfo info = mApp.getUserInfo(SupplierInfo.class);
					sendSms(mEditPhone.getText().toString(),
							getString(R.string.sms_notify_driver,
									info.getMemberName()));
				} else
					doSaveDriver();
			}
		});
	}

	@Override
	public void onInitData() {

	}

	/**
	 * 保存车主到车主列表
	 */
	final void doSaveDriver() {
		// Only a target with a non-empty user id is sent. On success the caller receives RESULT_OK
		// and the screen closes; on failure the server message is shown and the dialog dismissed
		// so the user can try again.
		showProgressDialog(R.string.send_ing);
		if (!(mTargetUserInfo == null || TextUtils.isEmpty(mTargetUserInfo
				.getUserId()))) {
			mWebApi.addDriver(getCurrentUserId(), mTargetUserInfo.getUserId(),
					new ResponseHandler.ResponseCallback<String>() {

						@Override
						public void onFailed(String code, String errMsg) {
							ToastUtils.showToast(getBaseContext(), errMsg);
							dismissProgressDialog();
						}

						@Override
						public String asDataObject(String json) {
							// The raw body is passed through unchanged, because only success or
							// failure matters here.
							return json;
						}

						@Override
						public void onSuccessResult(String data) {
							ToastUtils.showToastRes(getBaseContext(),
									R.string.send_invite_success);
							setResult(RESULT_OK);
							finish();
							dismissInputMethod();
						}
					});
		}
	}

	final void doSearch(String phone) {
		showProgressDialog(R.string.seach_ing);

		mWebApi.searchUserByPhone(phone,
				new ResponseHandler.ResponseCallback<CarOwnerInfo>() {

					@Override
					public void onFailed(String code, String errMsg) {
						dismissProgressDialog();
						// 该手机号尚未注册
						if ("xh-10013".equals(code)) {
							// Save stays enabled, now labelled as a notice, and refreshUserInfo
							// below clears the target's id, so a click goes down the SMS path.
							mBtnSave.setEnabled(true);
							mBtnSave.setText(R.string.notify_him);
							mTxtViewInviteHint.setVisibility(View.VISIBLE);
						} else {
							// Any other error shows the server message, disables save and restores
							// the invite label.
							ToastUtils.showToast(getBaseContext(), errMsg);
							mBtnSave.setEnabled(false);
							mBtnSave.setText(R.string.send_invite);
						}
						mViewUserInfo.setVisibility(View.INVISIBLE);
						refreshUserInfo(new CarOwnerInfo());
					}

					@Override
					public CarOwnerInfo asDataObject(String json) {
						// An empty body yields an empty CarOwnerInfo rather than null, so
						// refreshUserInfo still runs and clears the views.
						return !TextUtils.isEmpty(json) ? JsonUtils
								.fromJson(CarOwnerInfo.class,
										json) : new CarOwnerInfo();
					}

					@Override
					public void onSuccessResult(CarOwnerInfo data) {
						dismissProgressDialog();
						dismissInputMethod();
						// Storing the returned user here is what lets the next save click call
						// doSaveDriver, provided that user carries an id.
						refreshUserInfo(data);
						mBtnSave.setText(R.string.send_invite);
						mBtnSave.setEnabled(true);
						mViewUserInfo.setVisibility(View.VISIBLE);
						mTxtViewInviteHint.setVisibility(View.INVISIBLE);
					}
				});
	}

	/**
	 * A null argument is ignored and leaves the previous target and views untouched. Missing
	 * fields become empty text or no image. Only the first car is shown, so an owner with two cars
	 * shows the plate at index 0.
	 */
	final void refreshUserInfo(CarOwnerInfo userInfo) {
		if (userInfo != null) {
			mTargetUserInfo = userInfo;
			if (userInfo.getMemberName() != null)
				mTxtViewName.setText(userInfo.getMemberName());
			else
				mTxtViewName.setText("");
			if (userInfo.getCarInfoList() != null
					&& !userInfo.getCarInfoList().isEmpty()) {
				CarInfo car = userInfo.getCarInfoList().get(0);
				mTxtViewCarLicence.setText(car.getPlateNumber());
			} else
				mTxtViewCarLicence.setText("");
			if (!TextUtils.isEmpty(userInfo.getHeadPic())) {
				// The stored avatar path goes through wrapImageUrl before mFinalBitmap loads it
				// into the view.
				mFinalBitmap.display(mImgViewAvatar,
						wrapImageUrl(userInfo.getHeadPic()));
			} else
				mImgViewAvatar.setImageBitmap(null);
		}
	}

	private void showNotifyAlertDlg(final String userName) {
		// The dialog cannot be dismissed with back; only confirm, which sends the SMS invite
		// naming userName, or cancel closes it.
		new MessageDialog.Builder(this)
				.setMessage(getString(R.string.alert_sms_notify_driver))
				.setTheme(R.style.msg_dlg)
				.setPositiveButton(
						R.string.confirm,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								sendSms(mEditPhone.getText().toString(),
										getString(R.string.sms_notify_driver,
												userName));
							}
						}).setNegativeButton(R.string.cancel, null)
				.setCancelable(false).show();
	}

	final void sendSms(String phone, String messageToBody) {
		SmsManager smgr = SmsManager.getDefault();

		// Both intents use request code 100 but different actions, so they stay distinct; pi
		// reports sending and pi2 reports delivery, matching the sent and delivery argument order
		// of sendTextMessage.
		PendingIntent pi2 = getPendingIntent(this, 100,
				SmsReceiver.DELIVERY_SMS_ACTION, "", 0);
		PendingIntent pi = getPendingIntent(this, 100,
				SmsReceiver.SEND_SMS_ACTION, "", 0);
		smgr.sendTextMessage(phone, null, messageToBody, pi, pi2);
	}

	private static PendingIntent getPendingIntent(Context context,
			int requestCode, String action, String e, int v) {
		Intent receiver = new Intent(action);
		receiver.putExtra(e, v);
		// FLAG_ONE_SHOT lets each PendingIntent fire only once, one status broadcast per SMS sent.
		return PendingIntent.getBroadcast(context, requestCode, receiver,
				PendingIntent.FLAG_ONE_SHOT);
	}
}
