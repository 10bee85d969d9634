package com.pelnovio.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wheel.AbstractWheel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Plays the phone for the app under Robolectric: starts the application and the manifest's
 * launcher, runs the activities and services that the app starts, hands results back, and takes
 * the steps of a script, one a line:
 * wait MS [REAL_MS], click ID [N], type ID TEXT, item ID POS, longitem ID POS, back, screen, shot FILE.png,
 * sms FROM TEXT, notification N, result CODE [uri PATH | bitmap], alarm, pull ID down|up.
 * ID is an R.id name, looked up in the top dialog or popup first, then the top activity.
 */
public class Phone {

	static class Screen {
		ActivityController<? extends Activity> controller;
		Activity activity;
		Screen parent;
		int requestCode;
	}

	final PrintStream out;
	final Application app;
	final List<Screen> stack = new ArrayList<Screen>();
	final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	/** Activities outside the app that the app started for a result, waiting for one. */
	final List<ShadowActivity.IntentForResult> outside = new ArrayList<ShadowActivity.IntentForResult>();
	final List<Screen> outsideOwners = new ArrayList<Screen>();
	/** The intents that the app sent outside itself, such as a call. */
	public final List<Intent> sentOutside = new ArrayList<Intent>();
	/** The texts of the toasts shown so far. */
	public final List<String> toasts = new ArrayList<String>();
	private int toastsSeen;
	private int notificationsSeen;

	/** The app of the previous test in this JVM, whose push and pull threads go on running. */
	private static Phone previous;

	public Phone(PrintStream out) {
		this.out = out;
		this.app = RuntimeEnvironment.getApplication();
		if (previous != null && previous.app != app) {
			previous.quiet();
		}
		previous = this;
		// frames run only as the clock moves on
		ShadowChoreographer.setPaused(true);
		// a push connection left by an earlier app in this JVM would hand messages to that app
		com.pelnovio.push.XmppConnector.disconnect();
		// a phone has been on for a while, and has its storage
		org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofHours(1));
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	/** Starts the launcher activity that the manifest names. */
	public Phone launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		main.setComponent(new ComponentName(app.getPackageName(), found.get(0).activityInfo.name));
		open(main, null, -1);
		settle();
		return this;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
	}

	public void run(String script) {
		for (String line : script.split("\n")) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			out.println("> " + line);
			step(line);
		}
	}

	public void step(String line) {
		String[] w = line.split("\\s+", 3);
		String rest = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
		switch (w[0]) {
		case "wait":
			waitFor(Long.parseLong(w[1]), w.length > 2 ? Long.parseLong(w[2]) : Math.min(Long.parseLong(w[1]), 50000));
			break;
		case "click":
			find(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1).performClick();
			break;
		case "type": {
			EditText edit = (EditText) find(w[1], 1);
			edit.setText(w.length > 2 ? w[2] : "");
			break;
		}
		case "item":
		case "longitem":
			item(find(w[1], 1), Integer.parseInt(w[2]), w[0].equals("longitem"));
			break;
		case "pull":
			pull(find(w[1], 1), w[2]);
			break;
		case "back":
			back();
			break;
		case "screen":
			screen();
			break;
		case "shot":
			shot(rest);
			break;
		case "sms":
			sms(w[1], w.length > 2 ? w[2] : "");
			break;
		case "notification":
			notification(Integer.parseInt(w[1]));
			break;
		case "result":
			result(w);
			break;
		case "alarm":
			alarm();
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + line);
		}
		settle();
	}

	// ------------------------------------------------------------------ time and the app's own starts

	/** Lets the main looper (a frame at a time) and the app's threads run until the app has been quiet for a while, with no request on its way. */
	public void settle() {
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		// quiet for 40 frames: 640 ms on the clock, 400 ms of real time for the app's threads
		while (quiet < 40 && System.currentTimeMillis() < end) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
			// one frame at a time, so animations do not run the clock on
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			busy |= process() || requesting();
			quiet = busy ? 0 : quiet + 1;
			sleep(10);
		}
	}

	/** Whether one of the app's requests is on its way (RequestQueue runs each in an UploadTask). */
	private static boolean requesting() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals("com.zentarex.common.request.UploadTask")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Lets the app run, the clock moving with real time, until done holds; fails after cap ms of real time. */
	public void waitUntil(long cap, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + cap;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			waitFor(100, 100);
		}
		settle();
	}

	/** Moves the clock on by ms, running what falls due, while the given real time passes. */
	void waitFor(long ms, long real) {
		long realEnd = System.currentTimeMillis() + real;
		long step = Math.max(10, ms / 300);
		for (long done = 0; done < ms; done += step) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, ms - done)));
			process();
			long left = realEnd - System.currentTimeMillis();
			if (left > 0) {
				sleep(Math.min(left, Math.max(1, real / 300)));
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Takes in what the app started, stopped or finished since the last look. */
	boolean process() {
		boolean changed = false;
		ShadowActivity.IntentForResult started;
		List<ShadowActivity.IntentForResult> all = new ArrayList<ShadowActivity.IntentForResult>();
		while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
			all.add(0, started);
		}
		shadowOf(app).clearNextStartedActivities();
		for (ShadowActivity.IntentForResult next : all) {
			changed = true;
			Screen from = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (isOurs(next.intent)) {
				open(next.intent, from, next.requestCode);
			} else {
				out.println("-> outside the app: " + describe(next.intent));
				sentOutside.add(next.intent);
				if (next.requestCode >= 0) {
					outside.add(next);
					outsideOwners.add(from);
				}
			}
		}
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			changed = true;
			startService(service);
		}
		while ((service = shadowOf(app).getNextStoppedService()) != null) {
			changed = true;
			ServiceController<? extends Service> controller = services.remove(service.getComponent() == null ? null
					: service.getComponent().getClassName());
			if (controller != null) {
				out.println("-> service stopped: " + simple(service.getComponent().getClassName()));
				controller.destroy();
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen screen = stack.get(i);
			if (screen.activity.isFinishing()) {
				changed = true;
				close(screen);
			}
		}
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			this.toasts.add(toastText(toasts.get(toastsSeen)));
			out.println("-> toast: " + toastText(toasts.get(toastsSeen)));
		}
		StatusBarNotification[] shown = notifications();
		if (shown.length > notificationsSeen) {
			for (int i = notificationsSeen; i < shown.length; i++) {
				out.println("-> notification " + (i + 1) + ": " + notificationText(shown[i].getNotification()));
			}
		}
		notificationsSeen = shown.length;
		ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		if (sms != null) {
			shadowOf(android.telephony.SmsManager.getDefault()).clearLastSentTextMessageParams();
			out.println("-> SMS sent to " + sms.getDestinationAddress() + ": " + sms.getText());
			// the network takes it and delivers it
			sendResult(sms.getSentIntent());
			sendResult(sms.getDeliveryIntent());
			changed = true;
		}
		return changed;
	}

	private void sendResult(PendingIntent intent) {
		if (intent != null) {
			try {
				intent.send(app, Activity.RESULT_OK, null);
			} catch (PendingIntent.CanceledException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private boolean isOurs(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			return info != null && app.getPackageName().equals(info.activityInfo.packageName);
		}
		return app.getPackageName().equals(component.getPackageName());
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, Screen from, int requestCode) {
		try {
			String name = intent.getComponent() != null ? intent.getComponent().getClassName()
					: app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
			Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(name);
			if (!stack.isEmpty()) {
				Screen below = stack.get(stack.size() - 1);
				if (!below.activity.isFinishing()) {
					below.controller.pause().stop();
				}
			}
			Screen screen = new Screen();
			screen.parent = from;
			screen.requestCode = requestCode;
			screen.controller = Robolectric.buildActivity(clazz, intent);
			stack.add(screen);
			screen.activity = screen.controller.get();
			screen.controller.setup();
			out.println("-> screen " + clazz.getSimpleName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private void close(Screen screen) {
		boolean wasTop = screen == stack.get(stack.size() - 1);
		stack.remove(screen);
		screen.controller.pause().stop().destroy();
		out.println("-> closed " + screen.activity.getClass().getSimpleName());
		if (screen.parent != null && screen.requestCode >= 0 && stack.contains(screen.parent)) {
			ShadowActivity finished = shadowOf(screen.activity);
			shadowOf(screen.parent.activity).receiveResult(screen.activity.getIntent(), finished.getResultCode(),
					finished.getResultIntent());
		}
		if (wasTop && !stack.isEmpty()) {
			Screen now = stack.get(stack.size() - 1);
			if (!now.activity.isFinishing()) {
				now.controller.restart().resume();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		String name = intent.getComponent() != null ? intent.getComponent().getClassName()
				: app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
		try {
			ServiceController<? extends Service> controller = services.get(name);
			if (controller == null) {
				controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				services.put(name, controller);
				out.println("-> service started: " + simple(name));
			}
			controller.withIntent(intent).startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Lets an earlier app's push and pull threads rest (it logs off push and forgets its token),
	 * and forgets the usage tracker that it made, which would keep writing to its database.
	 */
	private void quiet() {
		try {
			java.lang.reflect.Field tracker = com.pelnovio.xhey.EventTracker.class.getDeclaredField("instance");
			tracker.setAccessible(true);
			tracker.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		ServiceController<? extends Service> push = services.get(com.pelnovio.push.service.PushService.class.getName());
		if (push != null) {
			push.withIntent(new Intent(com.pelnovio.push.PushActions.ACTION_DISCONNECT)).startCommand(0, 1);
		}
		((com.pelnovio.xhey.BaseApplication) app).getSdkManager().setToken(null);
		ServiceController<? extends Service> pull = services.get(com.pelnovio.push.service.PullService.class.getName());
		if (pull != null) {
			try {
				java.lang.reflect.Field thread = pull.get().getClass().getDeclaredField("pollThread");
				thread.setAccessible(true);
				((Thread) thread.get(pull.get())).interrupt();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public Service service(Class<? extends Service> clazz) {
		ServiceController<? extends Service> controller = services.get(clazz.getName());
		return controller == null ? null : controller.get();
	}

	// ------------------------------------------------------------------ the person's side

	/** The window on top: a shown dialog, a showing popup, or the top activity. */
	View topWindow() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i).getWindow().getDecorView();
			}
		}
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			return popup.getContentView().getRootView();
		}
		return top().getWindow().getDecorView();
	}

	View find(String idName, int nth) {
		int id = id(idName);
		List<View> found = new ArrayList<View>();
		collect(topWindow(), id, found);
		if (found.isEmpty()) {
			collect(top().getWindow().getDecorView(), id, found);
		}
		if (found.size() < nth) {
			throw new IllegalStateException("no view " + idName + (nth > 1 ? " #" + nth : "") + " on screen");
		}
		return found.get(nth - 1);
	}

	private static void collect(View view, int id, List<View> found) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getId() == id) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), id, found);
			}
		}
	}

	static int id(String name) {
		try {
			return com.pelnovio.xhey.R.id.class.getField(name).getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("no R.id." + name);
		}
	}

	private void item(View view, int position, boolean longClick) {
		if (view instanceof com.pullrefresh.PullToRefreshBase) {
			view = ((com.pullrefresh.PullToRefreshBase<?>) view).getRefreshableView();
		}
		if (view instanceof AbstractWheel) {
			((AbstractWheel) view).setCurrentItem(position);
			return;
		}
		if (view instanceof android.support.v4.view.ViewPager) {
			((android.support.v4.view.ViewPager) view).setCurrentItem(position);
			return;
		}
		AdapterView<?> list = (AdapterView<?>) view;
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		long itemId = list.getAdapter().getItemId(position);
		if (longClick) {
			list.getOnItemLongClickListener().onItemLongClick(list, child, position, itemId);
		} else {
			list.performItemClick(child, position, itemId);
		}
	}

	private void pull(View view, String direction) {
		com.pullrefresh.PullToRefreshBase<?> pull = (com.pullrefresh.PullToRefreshBase<?>) view;
		if ("up".equals(direction)) {
			pull.pullUp();
		} else {
			pull.pullDown();
		}
	}

	private void back() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				dialogs.get(i).onBackPressed();
				return;
			}
		}
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			View content = popup.getContentView().getRootView();
			content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			return;
		}
		top().onBackPressed();
	}

	public void screen() {
		out.print(screenText());
	}

	/** The top screen's visible texts, its dialogs, popup and the notifications. */
	public String screenText() {
		StringBuilder text = new StringBuilder();
		text.append("== " + (top() == null ? "no screen" : top().getClass().getSimpleName()) + "\n");
		if (top() != null) {
			texts(top().getWindow().getDecorView(), "  ", text);
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				text.append("  dialog:\n");
				texts(dialog.getWindow().getDecorView(), "    ", text);
			}
		}
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			text.append("  popup:\n");
			texts(popup.getContentView(), "    ", text);
		}
		StatusBarNotification[] shown = notifications();
		for (int i = 0; i < shown.length; i++) {
			text.append("  notification " + (i + 1) + ": " + notificationText(shown[i].getNotification()) + "\n");
		}
		return text.toString();
	}

	/** The visible texts of a window, with their view ids. */
	private void texts(View view, String indent, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String value = text.getText().toString();
			if (value.isEmpty() && text.getHint() != null) {
				value = "(" + text.getHint() + ")";
			}
			if (!value.isEmpty()) {
				out.append(indent + name(view) + value.replace('\n', ' ') + (view.isEnabled() ? "" : " [disabled]")
						+ (text instanceof android.widget.CompoundButton && ((android.widget.CompoundButton) text).isChecked() ? " [x]" : "")
						+ "\n");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), indent, out);
			}
		}
	}

	private String name(View view) {
		if (view.getId() == View.NO_ID) {
			return "";
		}
		try {
			return "[" + app.getResources().getResourceEntryName(view.getId()) + "] ";
		} catch (Exception e) {
			return "";
		}
	}

	private void shot(String file) {
		View root = topWindow();
		int width = 480, height = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, width, Math.max(1, root.getMeasuredHeight()));
		Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		try {
			FileOutputStream outFile = new FileOutputStream(new File(file));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outFile);
			outFile.close();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		out.println("-> shot " + file);
	}

	/** An incoming SMS, as the radio hands it to the system. */
	private void sms(String from, String text) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { pdu(from, text) });
		intent.putExtra("format", "3gpp");
		app.sendBroadcast(intent);
	}

	/** A GSM SMS-DELIVER PDU in UCS-2. */
	public static byte[] pdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no SMSC
		pdu.write(0x04); // SMS-DELIVER
		String digits = from.replace("+", "");
		pdu.write(digits.length());
		pdu.write(from.startsWith("+") ? 0x91 : 0x81);
		String padded = digits.length() % 2 == 0 ? digits : digits + "F";
		for (int i = 0; i < padded.length(); i += 2) {
			pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
		}
		pdu.write(0x00); // protocol
		pdu.write(0x08); // UCS-2
		byte[] time = { 0x62, 0x21, 0x31, 0x21, 0x00, 0x00, 0x23 };
		pdu.write(time, 0, time.length);
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(body.length);
		pdu.write(body, 0, body.length);
		return pdu.toByteArray();
	}

	private StatusBarNotification[] notifications() {
		return ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
	}

	private static String notificationText(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
				+ notification.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	private void notification(int n) {
		Notification notification = notifications()[n - 1].getNotification();
		out.println("-> tap notification " + n + ": " + notificationText(notification));
		try {
			notification.contentIntent.send();
		} catch (PendingIntent.CanceledException e) {
			throw new IllegalStateException(e);
		}
		if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
			((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifications()[n - 1].getId());
			notificationsSeen--;
		}
	}

	/** The answer of the newest activity outside the app that waits for one: result OK uri FILE | bitmap, or CANCELED. */
	private void result(String[] w) {
		String[] words = String.join(" ", w).split("\\s+");
		ShadowActivity.IntentForResult asked = outside.remove(outside.size() - 1);
		Screen owner = outsideOwners.remove(outsideOwners.size() - 1);
		int code = "OK".equals(words[1]) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		Intent data = null;
		if (words.length > 3 && "uri".equals(words[2])) {
			data = new Intent().setData(Uri.fromFile(new File(words[3])));
		} else if (words.length > 2 && "bitmap".equals(words[2])) {
			Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.rgb(0x29, 0x79, 0xff));
			data = new Intent().putExtra("data", bitmap);
		}
		shadowOf(owner.activity).receiveResult(asked.intent, code, data);
	}

	/** Fires the alarms that are due. */
	private void alarm() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		int fired = 0;
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<ShadowAlarmManager.ScheduledAlarm>(alarms.getScheduledAlarms())) {
			long now = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP ? System.currentTimeMillis()
					: SystemClock.elapsedRealtime();
			if (alarm.triggerAtTime <= now) {
				alarms.fireAlarm(alarm);
				fired++;
			}
		}
		out.println("-> alarms fired: " + fired);
	}

	static String toastText(Toast toast) {
		try {
			java.lang.reflect.Field text = ShadowToast.class.getDeclaredField("text");
			text.setAccessible(true);
			return (String) text.get(org.robolectric.shadow.api.Shadow.extract(toast));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String simple(String className) {
		return className.substring(className.lastIndexOf('.') + 1);
	}

	private static String describe(Intent intent) {
		return intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData())
				+ (intent.getType() == null ? "" : " " + intent.getType());
	}
}
