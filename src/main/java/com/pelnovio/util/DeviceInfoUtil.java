/*
 * Reads device facts from the system: the OS release, the model, the telephony device id with the
 * Android ID as fallback, the active network's type, the operator name and the screen size in
 * pixels.
 */
package com.pelnovio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Facts about the device, sent with usage reports and feedback.
 */
public class DeviceInfoUtil {

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		try {
			// A null id, or a SecurityException when the permission is refused, falls through to
			// the Android ID below.
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (imei != null) {
				return imei;
			}
		} catch (SecurityException e) {
			// newer systems keep the IMEI from apps
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceType() {
		return Build.MODEL;
	}

	@SuppressWarnings("deprecation")
	public static String getNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// With no active network this returns the literal "NONE"; otherwise it returns the
		// network's type name, such as WIFI or MOBILE.
		return info == null ? "NONE" : info.getTypeName();
	}

	public static String getNetworkOperator(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
	}

	/**
	 * Width and height in pixels.
	 */
	public static int[] getResolution(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}
}
