/*
 * Builds shared services once in onCreate and hands them out to screens: preferences, a thread
 * pool, the API client and default images. Screens register so they can be finished together,
 * AppEvent notices travel through one DataNotifier, the logged-in user is kept as JSON under a
 * single preference key, and lifecycle callbacks count started screens for foreground checks.
 */
package com.pelnovio.xhey;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.pelnovio.util.DataNotifier;
import com.pelnovio.util.DeviceInfoUtil;
import com.pelnovio.util.JsonUtils;
import com.pelnovio.xhey.entity.SupplierInfo;
import com.pelnovio.xhey.entity.UpdateInfo;
import com.pelnovio.xhey.entity.UserInfo;
import com.pelnovio.xhey.net.ApiClient;
import com.pelnovio.xhey.net.ErrorMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalDb;

/**
 * What the whole app shares: its preferences, the logged-in client and user, the event bus, the
 * open screens, a background executor, the database and the placeholder images.
 */
public class BaseApplication extends Application {

	public enum AppEvent {
		userfrozen, updatepush, zeroGrabAlert, enterbackground, initDataLoaded, orderState, userinfo,
		OrderPushedNum, sms_verifycode
	}

	private static final String KEY_USER_INFO = "KEY_USER_INFO";

	public Bitmap avatarBitmap;
	public Bitmap normalImageBitmap;

	private SharedPreferences prefs;
	private ApiClient sdkManager;
	private ExecutorService executor;
	private final DataNotifier<AppEvent, Object> notifier = new DataNotifier<AppEvent, Object>();
	private final List<Activity> activities = new ArrayList<Activity>();
	/**
	 * Number of screens between onStart and onStop; ActivityNavigator reads it to decide between
	 * foreground and background.
	 */
	private int startedCount;
	private UpdateInfo updateInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		executor = Executors.newCachedThreadPool();
		// The client is built with the key from getAppKey, and it must exist before
		// DictionaryCache.initAsync receives it below.
		sdkManager = ApiClient.create(this, getAppKey());
		avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.avatar);
		normalImageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_normal);
		registerActivityLifecycleCallbacks(new StartedCounter());
		ErrorMessages.loadMessages(this);
		DictionaryCache.initAsync(this, sdkManager);
	}

	public SharedPreferences getPrefs() {
		return prefs;
	}

	public ApiClient getSdkManager() {
		return sdkManager;
	}

	/**
	 * Tells the server which installation calls.
	 */
	public String getAppKey() {
		// Uses DeviceInfoUtil.getImei, so the key is the telephony device id or, failing that, the
		// Android ID.
		return DeviceInfoUtil.getImei(this);
	}

	public FinalDb getDb() {
		// Calls FinalDb.create on every call rather than keeping one instance.
		return FinalDb.create(this, false);
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public synchronized void finishAllActivities() {
		// Finishes a copy of the list so the loop is not disturbed if the list changes meanwhile,
		// then empties the list.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	public int getStartedCount() {
		return startedCount;
	}

	/**
	 * Forgets the logged-in user.
	 */
	public void logout() {
		// After this the key is gone, so getUserInfo reads the empty default and returns null.
		prefs.edit().remove(KEY_USER_INFO).commit();
	}

	public void addObserver(AppEvent event, DataNotifier.ChangeListener<AppEvent, Object> listener) {
		notifier.addListener(event, listener);
	}

	public void removeObserver(DataNotifier.ChangeListener<AppEvent, Object> listener) {
		notifier.removeListener(listener);
	}

	public void notifyEvent(AppEvent event) {
		notifyEvent(event, null);
	}

	public void notifyEvent(AppEvent event, Object data) {
		notifier.notifyChange(event, data);
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	public <T extends UserInfo> T getUserInfo(Class<T> clazz) {
		// Parses the stored JSON into the given subclass; only @Expose fields are restored, and a
		// missing key gives null.
		return JsonUtils.fromJson(clazz, prefs.getString(KEY_USER_INFO, ""));
	}

	public void setUserInfo(SupplierInfo userInfo) {
		// commit writes synchronously, so a getUserInfo call right after sees the new value.
		prefs.edit().putString(KEY_USER_INFO, JsonUtils.toJson(userInfo)).commit();
	}

	private class StartedCounter implements ActivityLifecycleCallbacks {

		@Override
		public void onActivityStarted(Activity activity) {
			// Example: moving from screen A to screen B starts B before A stops, so the count goes
			// 1, 2, 1 and never reaches 0 between screens.
			startedCount++;
		}

		@Override
		public void onActivityStopped(Activity activity) {
			startedCount--;
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
