/*
 * Shows short toasts from text or from a string resource id. Both paths go through one helper,
 * which turns null or empty text into an empty string before calling Toast.makeText.
 */
package com.pelnovio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

@SuppressLint("ShowToast")
public class ToastUtils {

	private static void showToastWithDuration(Context context,
			CharSequence text, int duration) {
		text = TextUtils.isEmpty(text) ? "" : text;
		Toast.makeText(context, text, duration).show();
	}

	public static void showToast(Context context, CharSequence text) {
		showToastWithDuration(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToastRes(Context context, int resId) {
		showToastWithDuration(context, context.getString(resId),
				Toast.LENGTH_SHORT);
	}
}
