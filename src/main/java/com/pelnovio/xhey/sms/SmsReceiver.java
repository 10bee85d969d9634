/*
 * Receives SMS-related broadcasts. For incoming messages it joins the PDU bodies into one text,
 * extracts a verification code and hands it to the application as an sms_verifycode event. For the
 * two custom actions it shows a toast chosen from the broadcast's result code.
 */
package com.pelnovio.xhey.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.pelnovio.util.Logger;
import com.pelnovio.util.ToastUtils;
import com.pelnovio.xhey.BaseApplication;
import com.pelnovio.xhey.R;

/**
 *
 * Description : 短信接收器
 */
public class SmsReceiver extends BroadcastReceiver {

    private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * These public actions are matched in onReceive, where the outcome is read from
     * getResultCode() rather than from extras.
     */
    public static final String SEND_SMS_ACTION = "com.pelnovio.send.sms";
    public static final String DELIVERY_SMS_ACTION = "com.pelnovio.delivery.sms";

    public static final String TAG = SmsReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG, "短信：" + intent.getAction());
        if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
            StringBuilder b = new StringBuilder();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                SmsMessage[] msg = null;
                // The platform puts the raw PDUs under the "pdus" extra as an Object array whose
                // items are byte arrays.
                Object[] mObj = (Object[]) bundle.get("pdus");
                msg = new SmsMessage[mObj.length];
                for (int i = 0; i < mObj.length; i++) {
                    msg[i] = SmsMessage.createFromPdu((byte[]) mObj[i]);
                }
                // A long SMS can arrive as several PDUs, so their bodies are appended in order to
                // rebuild the full text before any code is searched for.
                for (SmsMessage message : msg) {
                    b.append(message.getMessageBody());
                }
                // 不记录短信正文和验证码本身
                Logger.debug(Logger.TAG, "短信内容长度：" + b.length());
                // Gives "" unless the text has the marker, so other messages never reach the
                // notify step below.
                String code = extractVerifyCode(b.toString());
                Logger.debug(Logger.TAG, "短信验证码：" + (TextUtils.isEmpty(code) ? "" : "******"));
                if (!TextUtils.isEmpty(code)){
                    ((BaseApplication) context.getApplicationContext()).notifyEvent(BaseApplication.AppEvent.sms_verifycode, extractVerifyCode(b.toString()));
                }
            }
        } else if (SEND_SMS_ACTION.equals(intent.getAction())) {
            // For a send result only a failure is shown; success is reported by the delivery
            // branch instead.
            if(getResultCode() != Activity.RESULT_OK){
                ToastUtils.showToastRes(context, R.string.sms_send_failed);
            }
        } else if(DELIVERY_SMS_ACTION.equals(intent.getAction())){
            if(getResultCode() == Activity.RESULT_OK){
                ToastUtils.showToastRes(context, R.string.sms_send_ok);
            }else{
                ToastUtils.showToastRes(context, R.string.sms_send_failed);
            }
        }
    }

    /**
     * Returns "" unless the text contains "好运汽". If that marker is present but "手机验证码是" is
     * missing, the whole message is returned unchanged. Otherwise it returns the 6 characters that
     * follow the 6-character prefix. For example, with the prefix at index 10, the result is
     * substring(16, 22). A body with fewer than 6 characters after the prefix gives what there is.
     */
    public String extractVerifyCode(String msgContent) {
        // 提取验证码
        String code = msgContent;
        if (msgContent.contains("好运汽")) {
            if (msgContent.contains("手机验证码是")) {
                // Math.min keeps the end index inside the text, so a short tail does not throw.
                // indexOf uses the first occurrence when the prefix appears more than once.
                code = msgContent.substring(msgContent.indexOf("手机验证码是") + 6,
                        Math.min(msgContent.indexOf("手机验证码是") + 12, msgContent.length()));
            }
        } else {
            code = "";
        }
        return code;
    }
}
