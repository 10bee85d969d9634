/*
 * Coordinates the update flow for one activity. checkUpdate asks the ApiClient for version info,
 * which UpdateCallback handles. showUpdateDialog offers the update; on confirm the APK is either
 * taken from storage or downloaded by ApkDownloader behind a ProgressDialog, and then an install
 * or error dialog follows. The package-private fields are shared with the listener and runnable
 * classes: forceUpdate decides whether cancelling finishes the whole app, silentMode suppresses
 * toasts, and handler carries download callbacks to the thread that built this helper.
 */
package com.pelnovio.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.pelnovio.util.ActivityNavigator;
import com.pelnovio.widget.MessageDialog;
import com.pelnovio.xhey.BaseApplication;
import com.pelnovio.xhey.entity.UpdateInfo;
import com.pelnovio.xhey.listener.UpgradeCancelListener;
import com.pelnovio.xhey.net.ApiClient;

import java.io.File;

public class UpgradeHelper {
	Activity activity;
	/**
	 * Replaced on each startDownload; ProgressCancelListener cancels whichever one is current.
	 */
	ApkDownloader downloader;
	/**
	 * Created for each download and dismissed by MessageRunnable or ErrorRunnable.
	 */
	ProgressDialog progressDialog;
	/**
	 * A no-argument Handler binds to the constructing thread's Looper, so the helper must be built
	 * on a Looper thread, and the callbacks run there.
	 */
	Handler handler = new Handler();
	/**
	 * Only the error dialog is stored here.
	 */
	protected Dialog dialog;
	/**
	 * Set from UpdateInfo.isUpdateForce by UpdateCallback and showUpdateDialog.
	 */
	boolean forceUpdate = false;
	boolean silentMode = false;
	UpgradeCancelListener upgradeListener;
	BaseApplication app;
	/**
	 * Preference holding the version code of the last completed download; findCachedApk compares
	 * against it.
	 */
	static final String VERSION_CODE_KEY = "version_code";
	private ApiClient requester;

	/**
	 * The activity's Application must be a BaseApplication, or the cast fails.
	 */
	public UpgradeHelper(Activity act, boolean silentMode, ApiClient req) {
		activity = act;
		app = (BaseApplication) activity.getApplication();
		requester = req;
		this.silentMode = silentMode;
	}

	public void setUpgradeListener(UpgradeCancelListener listener) {
		upgradeListener = listener;
	}

	/**
	 * Sends the installed version code as a string; the reply arrives through UpdateCallback.
	 */
	public void checkUpdate() {
		int versionCode = ActivityNavigator.getVersionCode(activity);
		requester.checkVersion(String.valueOf(versionCode), new UpdateCallback(this));
	}

	/**
	 * Returns the absolute path only when the file exists in the download directory and the stored
	 * version code equals versionCode; e.g. stored "13", asked "13" gives the path, asked "14"
	 * gives "". Any other case gives the empty string, which callers test with TextUtils.isEmpty.
	 */
	final String findCachedApk(String url, String versionCode) {
		String fileName = getFileName(url);
		File dir = ApkDownloader.getDownloadDir();
		if (!TextUtils.isEmpty(fileName)) {
			File file = new File(dir, fileName);
			if (file.exists()) {
				String cachedVersionCode = app.getPrefs().getString(VERSION_CODE_KEY, "");
				if (versionCode.equals(cachedVersionCode)) {
					return file.getAbsolutePath();
				}
			}

		}
		return "";
	}

	/**
	 * Back presses and outside touches cannot close the dialog, so its cancel button is the only
	 * way out. The dialog is shown before the download starts, so the first progress event already
	 * has a dialog to update.
	 */
	final void startDownload(String url, String fileName) {
		progressDialog = new ProgressDialog(activity);

		progressDialog.setCancelable(false);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				activity.getString(com.pelnovio.xhey.R.string.cancel), new ProgressCancelListener(this));
		// Same format ProgressRunnable uses later, starting from 0.0.
		progressDialog.setMessage(activity.getString(
				com.pelnovio.xhey.R.string.downloading_progress, "0.0%"));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgress(0);
		progressDialog.show();
		downloader = new ApkDownloader(url, fileName, new DownloadProgressListener(this));

		downloader.start();
	}

	/**
	 * For a forced update the negative button reads cancel and back cannot close the dialog;
	 * otherwise it reads install-later and back can close it.
	 */
	protected void showInstallDialog(final String apkPath) {
		MessageDialog.Builder builder = new MessageDialog.Builder(activity);
		builder.setTheme(com.pelnovio.xhey.R.style.dialog);
		builder.setMessage(getString(com.pelnovio.xhey.R.string.download_apk_done));
		builder.setPositiveButton(com.pelnovio.xhey.R.string.install_now, new InstallClickListener(this,
				apkPath));
		builder.setNegativeButton(forceUpdate ? com.pelnovio.xhey.R.string.cancel
				: com.pelnovio.xhey.R.string.install_next, new DownloadCancelClickListener(this));
		MessageDialog dlg = builder.show();
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(!forceUpdate);
	}

	/**
	 * 显示即时更新
	 * 
	 */
	public void showUpdateDialog(final UpdateInfo updateInfo) {
		// Skipped while the activity is finishing, so no window is attached to an activity that is
		// going away.
		if (!activity.isFinishing()) {
			UpgradeDialog dialog = new UpgradeDialog(activity, com.pelnovio.xhey.R.style.dialog, false,
					new UpdateDialogCallback(this, updateInfo));
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(updateInfo.getUpdateInfo());
			// Set before show so the dialog's callbacks see the value for this update.
			forceUpdate = updateInfo.isUpdateForce();
			dialog.show();
			// Set after show because setCancelText acts only once onCreate, run during show, has
			// created the button.
			if (forceUpdate) {
				dialog.setCancelText("注销");
			}
		}
	}

	String getString(int resId) {
		return activity.getString(resId);
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Not cancelable, so only the OK button, handled by UpgradeCancelClickListener, closes it.
	 */
	final void showErrorDialog(String msg) {
		if (!activity.isFinishing()) {
			MessageDialog.Builder builder = new MessageDialog.Builder(activity);
			dialog = builder.setTheme(com.pelnovio.xhey.R.style.dialog).setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(com.pelnovio.xhey.R.string.ok, new UpgradeCancelClickListener(this))
					.show();
		}
	}

	/**
	 * Takes the text after the last "/" up to the last "." and appends the lower-cased extension;
	 * e.g. ".../app/v2.APK" gives "v2.apk". With no dot, or a last dot before the last slash, the
	 * second substring throws and "" is returned. A null url also gives "".
	 */
	static String getFileName(String url) {
		String ext = "";
		String fileName = "";
		try {
			ext = url.substring(url.lastIndexOf(".") + 1, url.length()).toLowerCase();
			fileName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
			fileName += "." + ext;
		} catch (Exception e) {
		}
		return fileName;
	}

}
