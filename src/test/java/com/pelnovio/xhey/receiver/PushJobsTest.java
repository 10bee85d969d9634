/*
 * Checks how server messages reach the app. Publishing an order, a driver's grab and a bill upload
 * make the server send messages, and the tests wait for the grab sound in BGService's SoundPool
 * and a matching notification. With push stopped, the same messages must arrive once by polling. A
 * dictionary changed on the server must be marked unsynced and fetched at the next app start, and
 * a boot must schedule an alarm. Destroying either the push or the pull service must end the loop
 * thread it started.
 */
package com.pelnovio.xhey.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.pelnovio.TestServer;
import com.pelnovio.push.service.PullService;
import com.pelnovio.push.service.PushService;
import com.pelnovio.run.Phone;
import com.pelnovio.server.Curl;
import com.pelnovio.server.ServerState;
import com.pelnovio.server.XheyServer;
import com.pelnovio.util.SoundPlayer;
import com.pelnovio.xhey.BaseApplication;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.activity.AccountJobsTest;
import com.pelnovio.xhey.activity.GoodsOrderListActivity;
import com.pelnovio.xhey.activity.PublishJobsTest;
import com.pelnovio.xhey.service.BGService;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Messages made by the server from real events reach the app over push while it is connected,
 * else through the pull service; a changed dictionary is synced again; a boot reschedules the
 * grab alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	private XheyServer server;
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		phone = AccountJobsTest.logIn(new Phone(System.out), "13800000001", "123456");
	}

	/**
	 * Reaches BGService's private soundPlayer and then its soundPool by reflection, and asks
	 * Robolectric's shadow whether that resource was played.
	 */
	private boolean played(int sound) throws Exception {
		BGService service = (BGService) phone.service(BGService.class);
		java.lang.reflect.Field player = BGService.class.getDeclaredField("soundPlayer");
		java.lang.reflect.Field pool = SoundPlayer.class.getDeclaredField("soundPool");
		player.setAccessible(true);
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(player.get(service))).wasResourcePlayed(sound);
	}

	/**
	 * Publish, grab and pickup bill upload give the server events to send; the order id is
	 * returned.
	 */
	private String grabAndUploadABill() throws Exception {
		PublishJobsTest.publish(phone, "1500");
		String orderId = ServerState.lastOrderId(server);
		Curl.post("/member/driver/order/scramble", "loginName", "13900000001", "password", "123456", "orderId", orderId);
		Curl.upload("/member/driver/bill/upload", new byte[] { 1 }, "loginName", "13900000001", "password", "123456",
				"orderId", orderId, "billType", "0");
		return orderId;
	}

	/**
	 * One condition for both delivery paths, so push and pull must produce the same sound and
	 * first notification.
	 */
	private final Callable<Boolean> grabSoundAndNotification = new Callable<Boolean>() {
		@Override
		public Boolean call() throws Exception {
			return played(R.raw.alert_someone_grab_order)
					&& phone.screenText().contains("notification 1: Xhey / 赵师傅 上传了提货单，请确认");
		}
	};

	@Test
	public void pushedGrabPlaysItsSoundAndAStateNotificationOpensTheOrders() throws Exception {
		grabAndUploadABill();
		phone.waitUntil(30000, grabSoundAndNotification);
		// Tapping the notification and waiting must leave the order list on top.
		phone.run("notification 1\nwait 2500");
		assertEquals(GoodsOrderListActivity.class, phone.top().getClass());
	}

	@Test
	public void withoutPushTheSameMessagesArriveByPullOnce() throws Exception {
		// Push is off for this test only; finally turns it back on even when an assertion fails.
		ServerState.stopPush(server);
		try {
			grabAndUploadABill();
			// polled every 10 s
			phone.waitUntil(40000, grabSoundAndNotification);
			// A further 16 s spans more than one 10 s poll; no second notification means polled
			// messages are not delivered twice.
			phone.run("wait 16000");
			assertFalse(phone.screenText().contains("notification 2"));
		} finally {
			ServerState.startPush(server);
		}
	}

	@Test
	public void aChangedDictionaryIsSyncedAgainAndABootReschedulesTheAlarm() throws Exception {
		// Adds code 05 to the CarType dictionary; the app must then mark CarType false in its sync
		// info.
		Curl.post("/member/admin/dict/put", "categoryCode", "CarType", "code", "05", "name", "危险品车");
		final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		phone.waitUntil(30000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app.getPrefs().getString("data.dic.syn.info", "").contains("\"CarType\":false");
			}
		});

		// the app's next start syncs what was marked
		app.onCreate();
		phone.waitUntil(30000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return app.getPrefs().getString("CarType", "").contains("危险品车");
			}
		});
		PublishJobsTest.addresses(phone);
		phone.run("click txtViewCarTypeAndLength");
		assertTrue(phone.screenText(), phone.screenText().contains("危险品车"));

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Scheduled alarms are cleared first, so one found afterwards can only come from the boot
		// broadcast.
		shadowOf(alarms).getScheduledAlarms().clear();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		phone.settle();
		assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	/**
	 * Loops are recognised by their thread class's simple name.
	 */
	private static Set<Thread> threads(String name) {
		Set<Thread> found = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getSimpleName().equals(name)) {
				found.add(thread);
			}
		}
		return found;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void aDestroyedPushOrPullServiceLeavesNoLoopBehind() throws Exception {
		Class<?>[] services = { PushService.class, PullService.class };
		String[] loops = { "ReconnectThread", "PollThread" };
		for (int i = 0; i < services.length; i++) {
			// Threads of that class that were alive before are removed, so exactly one new loop
			// must come from create.
			Set<Thread> before = threads(loops[i]);
			ServiceController<? extends Service> service = Robolectric.buildService((Class<? extends Service>) services[i])
					.create();
			Set<Thread> started = threads(loops[i]);
			started.removeAll(before);
			assertEquals(1, started.size());
			service.destroy();
			Thread loop = started.iterator().next();
			// Allows up to 15 s for the loop to end after destroy.
			loop.join(15000);
			assertFalse(loops[i], loop.isAlive());
		}
	}
}
