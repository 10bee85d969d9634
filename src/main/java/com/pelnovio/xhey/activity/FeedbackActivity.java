/*
 * Collects free-text feedback and posts it to the server with the current user id. The submit
 * button is enabled only while the trimmed text is not empty. On success a toast confirms and the
 * screen closes; on failure the error is shown and the user can retry. The tail of the contact
 * line is turned into a link that starts a dial to the service number.
 */
package com.pelnovio.xhey.activity;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnovio.util.ToastUtils;
import com.pelnovio.xhey.AppConstants;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.net.ResponseHandler;

public class FeedbackActivity extends BaseActivity {
    Button mBtnPost;

    @Override
    public void onCreateUI() {
        setContentView(R.layout.feedback);
        setTitle(R.string.setting_feedback);
        // Declared final so the submit click listener can read the field.
        final EditText text = (EditText) findViewById(R.id.eidtText1);
        text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // The button tracks whether the field is empty; whitespace alone counts as empty.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mBtnPost.setEnabled(false);
                } else {
                    mBtnPost.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mBtnPost = (Button) findViewById(R.id.btnSubmit);
        // The field starts empty and no text change has fired yet, so the button starts disabled.
        mBtnPost.setEnabled(false);
        mBtnPost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimmed text is sent, so leading and trailing whitespace is dropped.
                String content = text.getEditableText().toString().trim();
                postFeedback(content);
            }
        });
        TextView txtViewContact = (TextView) findViewById(R.id.txtViewContact);
        // LinkMovementMethod is required for taps on a clickable span to reach its handler.
        txtViewContact.setMovementMethod(LinkMovementMethod.getInstance());
        txtViewContact.setLinkTextColor(getResources().getColor(
                R.color.white_gray2));
        String htmlString = txtViewContact.getText().toString();
        // The span is applied to a copy of the current text, which is then set back on the view.
        // For a contact text of length 20, the span covers indices 8 to 20. A text shorter than 12
        // characters gives a negative start, and setSpan then throws.
        SpannableStringBuilder styledString = new SpannableStringBuilder(
                htmlString);
        // The last 12 characters of the contact text are made clickable to dial
        styledString.setSpan(new RegisterActivity.Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
                startDialActivity(AppConstants.SERVICE_PHONE);
            }
        }),
                htmlString.length() - 12,
                htmlString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtViewContact.setText(styledString);
    }

    @Override
    public void onInitData() {

    }

    final void postFeedback(String content) {
        // On failure the dialog is dismissed here; on success the activity finishes instead.
        showProgressDialog(R.string.post_ing);
        mWebApi.postFeedback(getCurrentUserId(), content, new ResponseHandler.ResponseCallback<String>() {

            @Override
            public String asDataObject(String response) {
                return response;
            }

            @Override
            public void onSuccessResult(String result) {
                ToastUtils.showToastRes(mApp, R.string.feedback_ok);
                finish();
            }

            @Override
            public void onFailed(String errorCode, String errorInfo) {
                ToastUtils.showToast(mApp, errorInfo);
                dismissProgressDialog();
            }
        });
    }

}
