/*
 * Adds a repeating wake-up alarm that starts BGService with ACTION_ZERO_GRAB_ORDER, first after
 * fifteen minutes of elapsed real time and then every fifteen minutes until cancelGrabAlarm.
 */
package com.pelnovio.xhey;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.pelnovio.xhey.service.BGService;

/**
 * The application class: BaseApplication plus the alarm that has BGService look for published
 * orders that no driver grabbed.
 */
public class MyApplication extends BaseApplication {

	private static final long GRAB_CHECK_INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

	public void scheduleGrabAlarm() {
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + GRAB_CHECK_INTERVAL, GRAB_CHECK_INTERVAL, grabIntent());
	}

	public void cancelGrabAlarm() {
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(grabIntent());
	}

	/**
	 * Both methods build the same intent with request code 0, so cancel matches the scheduled
	 * alarm and a second schedule replaces the first.
	 */
	private PendingIntent grabIntent() {
		Intent intent = new Intent(this, BGService.class);
		intent.setAction(BGService.ACTION_ZERO_GRAB_ORDER);
		return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
