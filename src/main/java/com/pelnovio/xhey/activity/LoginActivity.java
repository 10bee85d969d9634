/*
 * Logs a user in by phone number and password, and hands off to the registration or password-reset
 * screens when needed. The login button runs checkValidInput and then doLogin. On success, doLogin
 * stores the returned token and user info, saves the phone for prefilling next time, and starts
 * the alarm, push and location work. It then opens either the personal-info screen or the main
 * screen. Screens started for a result come back through onActivityResult, which fills the fields
 * and calls doLogin at once.
 */
package com.pelnovio.xhey.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.pelnovio.push.PushActions;
import com.pelnovio.util.JsonUtils;
import com.pelnovio.util.StringUtils;
import com.pelnovio.util.ToastUtils;
import com.pelnovio.xhey.MyApplication;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.SupplierInfo;
import com.pelnovio.xhey.entity.TokenInfo;
import com.pelnovio.xhey.location.LocationHelper;
import com.pelnovio.xhey.net.ResponseHandler;

public class LoginActivity extends BaseActivity {
    /**
     * Extra keys that onActivityResult reads from the returned intent; EXTRA_PASSWORD below is
     * read the same way.
     */
    public static final String EXTRA_ACCOUNT = "extra.account";

    public static final String EXTRA_PASSWORD = "extra.password";

    private EditText mEditTextCode;

    private EditText mEditTextPhone;

    EditText mEditTextPsw;

    /**
     * Set to true only by a successful return from registration and never reset, so every later
     * login from this activity opens the personal-info screen.
     */
    boolean isFirstLogin = false;

    protected static final int REQUEST_CODE_FOR_RESET_PSW = 300; // 用于忘记密码的请求码

    @Override
    public void onCreateUI() {
        setContentView(R.layout.login);
        setTitle(R.string.login);
        setTitleRight(R.string.register);
        ((ImageView) findViewById(R.id.imgViewTitleLeft)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.txtViewResetPsw)).setOnClickListener(new OnClickListener() { // 忘记密码

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getBaseContext(), ResetPswActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_FOR_RESET_PSW);
                    }
                });
        mEditTextPhone = (EditText) findViewById(R.id.editTextPhone);
        // Prefills the phone saved after the last successful login; append leaves the cursor after
        // it.
        String phoneNum = mSharePreferences.getString("user.phone", "");
        mEditTextPhone.append(phoneNum);
        bindEditTextEvent(mEditTextPhone, findViewById(R.id.imgViewClearPhone));
        mEditTextPsw = (EditText) findViewById(R.id.editTextPassword);
        bindEditTextEvent(mEditTextPsw, findViewById(R.id.imgViewClearPsw));
        final CheckBox checkBox = (CheckBox) findViewById(R.id.imgViewPswLook);
        // Hidden until the password field has text; the TextWatcher below keeps it in step with
        // every edit.
        checkBox.setVisibility(View.INVISIBLE);
        checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean flag) {
                // Switches between visible and masked password while keeping the plain text class.
                if (flag) {
                    mEditTextPsw.setInputType(
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    mEditTextPsw.setInputType(
                            InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Changing the input type can move the caret, so it is put back at the end of the
                // text; an empty field is skipped.
                int length = mEditTextPsw.getText().length();
                if (length > 0) {
                    Selection.setSelection(mEditTextPsw.getEditableText(), length);
                }
            }
        });
        mEditTextPsw.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) {
                if (seq.length() == 0) {
                    checkBox.setVisibility(View.INVISIBLE);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence seq, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        findViewById(R.id.btnLogin).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Input is checked here first, because doLogin itself does no validation.
                if (checkValidInput()) {
                    doLogin();
                }
            }

        });

    }

    @Override
    public void onInitData() {

    }

    final void doLogin() {
        // Only the phone is trimmed; the password is sent exactly as typed, though checkValidInput
        // rejects one made only of spaces.
        final String phoneNum = mEditTextPhone.getText().toString().trim();
        String psw = mEditTextPsw.getText().toString();
        showProgressDialog(R.string.login_ing, false);
        mWebApi.loginByPhone(phoneNum, psw, new ResponseHandler.ResponseCallback<String>() {
            @Override
            public void onFailed(String errorCode, String description) {
                dismissProgressDialog();
                ToastUtils.showToast(mApp, description);
                // Server code "xh-10012" means the phone is not registered; the typed phone is
                // handed on to registration with REQUEST_CODE.
                if ("xh-10012".equals(errorCode)) {// 当前用户尚未注册
                    Intent intent = new Intent(getBaseContext(), RegisterActivity.class);
                    intent.putExtra(EXTRA, phoneNum);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }

            @Override
            public String asDataObject(String jsonData) {
                // The raw JSON passes through unchanged and is parsed into TokenInfo in
                // onSuccessResult.
                return jsonData;
            }

            @Override
            public void onSuccessResult(String result) {
                finish();
                // A newly registered user goes to PersonalInfoActivity with ACTION_NEW_MAN; anyone
                // else goes to MainActivity.
                Intent intent = new Intent(getBaseContext(), isFirstLogin ? PersonalInfoActivity.class
                        : MainActivity.class);
                if (isFirstLogin) {
                    intent.setAction(PersonalInfoActivity.ACTION_NEW_MAN);
                }
                startActivity(intent);
                // The token is parsed from the result and handed to mWebApi. Its user info is
                // turned into SupplierInfo by writing it to JSON and reading it back.
                TokenInfo tokenInfo = JsonUtils.fromJson(TokenInfo.class, result);
                mWebApi.setToken(tokenInfo);
                String json = JsonUtils.toJson(tokenInfo.getUserInfo());
                mApp.setUserInfo(JsonUtils.fromJson(SupplierInfo.class, json));
                // This is the value onCreateUI reads to prefill the phone next time.
                mSharePreferences.edit().putString("user.phone", phoneNum).commit(); // 保存手机号

                ((MyApplication) getApplication()).scheduleGrabAlarm();
                PushActions.connect(getBaseContext(), phoneNum, psw, mApp.getAppKey());
                // One location fix is requested after login, and its longitude and latitude are
                // recorded with event "17".
                LocationHelper.getInstance(getBaseContext()).requestLocation(new BDLocationListener() {

                            @Override
                            public void onReceiveLocation(BDLocation location) {
                                mDetectorHelper.recordEventWithLocation("17", String.valueOf(location.getLongitude()),
                                        String.valueOf(location.getLatitude()));
                            }
                        });
            }
        });

    }

    @Override
    public void onNextPressed(View view) {// 注册
        super.onNextPressed(view);
        // The title's right button opens registration with REQUEST_CODE, so a successful return
        // from there counts as a first login.
        Intent intent = new Intent(getBaseContext(), RegisterActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registration (REQUEST_CODE) and password reset both return the account and password; both
        // log in straight away, but only registration marks a first login.
        if (resultCode == Activity.RESULT_OK && data != null) {
            String phone = data.getStringExtra(EXTRA_ACCOUNT);
            String password = data.getStringExtra(EXTRA_PASSWORD);
            if (requestCode == REQUEST_CODE) {
                isFirstLogin = true;
            }
            // The returned credentials go straight to doLogin without passing through
            // checkValidInput.
            setEdiTextValue(mEditTextPhone, phone);
            setEdiTextValue(mEditTextPsw, password);
            doLogin();
        }
    }

    /**
     * Checks run in order: phone present, phone format by StringUtils.isPhoneNumber, then password
     * present after trimming. The first failure focuses that field, shakes its parent, shows a
     * toast and returns false; e.g. an empty phone stops at the first check even when the password
     * is empty too.
     */
    final boolean checkValidInput() {
        String phoneNum = mEditTextPhone.getEditableText().toString().trim();
        String psw = mEditTextPsw.getEditableText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            mEditTextPhone.requestFocus();
            shakeView((View) mEditTextPhone.getParent());
            ToastUtils.showToast(this, getString(R.string.input_phone_empty));
            return false;
        } else if (!StringUtils.isPhoneNumber(phoneNum)) {
            mEditTextPhone.requestFocus();
            shakeView((View) mEditTextPhone.getParent());
            ToastUtils.showToast(this, getString(R.string.valid_phone));
            return false;
        } else if (TextUtils.isEmpty(psw)) {
            mEditTextPsw.requestFocus();
            shakeView((View) mEditTextPsw.getParent());
            ToastUtils.showToast(this, getString(R.string.input_psw_empty));
            return false;
        }
        return true;
    }
}
