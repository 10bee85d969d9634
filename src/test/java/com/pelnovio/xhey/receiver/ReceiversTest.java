/*
 * Sends the broadcasts that PushMsgReceiver and SmsReceiver handle straight to the application,
 * then idles the main looper so they are handled before the asserts. message builds the JSON the
 * receiver reads from msg.value, and sms wraps text in one 3gpp PDU. The tests check the sound
 * service that starts, the notifications with their tap intent, and the code reported through the
 * app's observer.
 */
package com.pelnovio.xhey.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pelnovio.run.Phone;
import com.pelnovio.server.XheyServer;
import com.pelnovio.util.DataNotifier;
import com.pelnovio.xhey.BaseApplication;
import com.pelnovio.xhey.BaseApplication.AppEvent;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.activity.GoodsOrderListActivity;
import com.pelnovio.xhey.activity.WelcomeActivity;
import com.pelnovio.xhey.service.BGService;

/**
 * The broadcasts that push, pull and the radio hand to the app: PushMsgReceiver for each message
 * type, SmsReceiver for incoming SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	private BaseApplication app;
	/**
	 * Last value the observer got; it stays null when nothing was reported.
	 */
	private final Object[] heard = new Object[1];

	@Before
	public void setUp() {
		app = (BaseApplication) RuntimeEnvironment.getApplication();
	}

	private void listen(AppEvent event) {
		app.addObserver(event, new DataNotifier.ChangeListener<AppEvent, Object>() {
			@Override
			public void onChange(AppEvent key, Object value) {
				heard[0] = value;
			}
		});
	}

	private void message(String type, String content, String data) {
		Intent intent = new Intent("com.pelnovio.message.receive").setPackage(app.getPackageName());
		// content and data go in unescaped, so they must contain no quote or backslash.
		intent.putExtra("msg.value", "{\"type\":\"" + type + "\",\"content\":\"" + content + "\",\"data\":\"" + data + "\"}");
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void grabMessagesPlayTheirSounds() {
		// Cleared so the next started service is the one this message causes.
		shadowOf(app).clearStartedServices();
		message("20002", "too few", "5001");
		Intent few = shadowOf(app).getNextStartedService();
		// Type 20002 must start the sound service with the not-enough sound, and 20003 with the
		// grab sound.
		assertEquals(BGService.ACTION_PLAY_SOUND, few.getAction());
		assertEquals(R.raw.grab_not_enough_order, few.getIntExtra(BGService.EXTRA_DATA, 0));
		message("20003", "grabbed", "5001");
		assertEquals(R.raw.alert_someone_grab_order, shadowOf(app).getNextStartedService().getIntExtra(BGService.EXTRA_DATA, 0));
	}

	@Test
	public void stateNotificationsOpenTheOrderListEachWithItsOwnContent() throws Exception {
		message("20004", "bill uploaded", "5001");
		message("20004", "receipt uploaded", "5002");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two messages for different orders give two active notifications, not one replaced.
		assertEquals(2, manager.getActiveNotifications().length);
		Notification older = manager.getActiveNotifications()[0].getNotification();
		shadowOf(app).clearNextStartedActivities();
		// The first notification's pending intent must open the welcome screen with the order list
		// class as its class_name extra, and its text must be the first message's content.
		older.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(GoodsOrderListActivity.class, started.getSerializableExtra("class_name"));
		assertEquals("bill uploaded", older.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	private void sms(String text) {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { Phone.pdu("10690000", text) });
		intent.putExtra("format", "3gpp");
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aCaptchaSmsFillsTheCodeAndOthersAreIgnored() {
		listen(AppEvent.sms_verifycode);
		// A message with no code must report nothing.
		sms("您好，明天见");
		assertNull(heard[0]);
		sms(XheyServer.smsText("482913"));
		assertEquals("482913", heard[0]);
		// With the validity suffix removed, a two-digit code is still reported, so the trailing
		// text is not required.
		sms(XheyServer.smsText("48").replace("，10分钟内有效。", ""));
		assertEquals("48", heard[0]);
	}
}
