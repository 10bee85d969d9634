package com.pelnovio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.pelnovio.xhey.BaseApplication;

import java.io.File;

/**
 * The app's own facts (version, meta-data, foreground or background) and the starts that go
 * outside a screen: the installer, and screens opened from a notification through the launcher.
 */
public class ActivityNavigator {

	/**
	 * Derived from the started-screen count in getAppState, not from process state.
	 */
	public enum AppState {
		STATE_FOREGROUND, STATE_BACKGROUND
	}

	/**
	 * Gives 0 if the package manager cannot find this app.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Null when the manifest has no meta-data or no string under the key.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * NEW_TASK puts the installer in its own task rather than the calling screen's.
	 */
	public static void installApk(Activity activity, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * Foreground while any screen of the app is started.
	 */
	public static AppState getAppState(Context context) {
		return ((BaseApplication) context.getApplicationContext()).getStartedCount() > 0 ? AppState.STATE_FOREGROUND
				: AppState.STATE_BACKGROUND;
	}

	/**
	 * NEW_TASK is needed because context may be a service or the application, not a screen.
	 */
	public static void launch(Context context, Class<?> target, Class<?> launcher) {
		context.startActivity(buildIntent(context, target, launcher, null));
	}

	/**
	 * Opens the launcher, which passes its extras on to the main screen, and the main screen then
	 * opens the target named by "class_name".
	 */
	public static Intent buildIntent(Context context, Class<?> target, Class<?> launcher, Bundle extras) {
		// Extras are copied first, so a "class_name" entry in them is replaced by the target
		// class.
		Intent intent = new Intent(context, launcher);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.putExtra("class_name", target);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
