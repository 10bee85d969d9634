/*
 * Ends a session's background work and posts notifications: logoff calls the push stop-polling and
 * disconnect actions, then cancels every notification the app shows, and showNotification posts
 * each auto-cancelling notification under a new id.
 */
package com.pelnovio.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.pelnovio.push.PushActions;
import com.pelnovio.xhey.BaseApplication;

/**
 * The app's notifications, and what log off stops: the push connection, message polling and the
 * notifications shown.
 */
public class LogoffHelper {

	/**
	 * Incremented before each post, so the first id is 1 and later notifications never replace
	 * earlier ones; the synchronized method keeps two posts from getting the same id.
	 */
	private static int notificationId = 0;

	public static void logoff(BaseApplication app) {
		PushActions.stopPullInfo(app);
		PushActions.disconnect(app);
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	@SuppressWarnings("deprecation")
	public static synchronized void showNotification(Context context, int iconRes, String title, String text,
			PendingIntent intent) {
		Notification notification = new Notification.Builder(context).setSmallIcon(iconRes).setContentTitle(title)
				.setContentText(text).setContentIntent(intent).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(++notificationId,
				notification);
	}
}
