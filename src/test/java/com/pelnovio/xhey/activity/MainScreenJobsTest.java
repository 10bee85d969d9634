/*
 * Checks what the logged-in main screen opens, on a Phone that setUp logs in. Results are read
 * from screen text, toasts, intents sent outside the app, the app's FinalDb and Robolectric's wake
 * lock shadow. The server's stored suggestions and the share service's lastShare are checked as
 * well.
 */
package com.pelnovio.xhey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import com.pelnovio.TestServer;
import com.pelnovio.run.Phone;
import com.pelnovio.server.ServerState;
import com.pelnovio.server.XheyServer;
import com.pelnovio.xhey.entity.IssueInfo;
import com.umeng.socialize.controller.UMSocialService;

import net.tsz.afinal.FinalDb;

/**
 * The main screen and what it opens: the drawer, the banner and the tiles; settings with help,
 * protocol and the screen-on switch; feedback; share.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

	private XheyServer server;
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		phone = AccountJobsTest.logIn(new Phone(System.out), "13800000001", "123456");
	}

	@Test
	public void drawerHeaderBannerAndTiles() {
		phone.run("click imgViewTitleLeft");
		String screen = phone.screenText();
		assertTrue(screen, screen.contains("[txtViewNick] 张三") && screen.contains("[txtViewPhone] 13800000001"));
		// The drawer shows one driver for this account.
		assertTrue(screen, screen.contains("[txtViewMyDriverCount] 1"));
		assertTrue(screen, screen.contains("发货找车上Xhey") && screen.contains("司机抢单，实时推送"));
		phone.run("back");
		// Back closes the drawer, so its header text is gone from the screen.
		assertFalse(phone.screenText().contains("[txtViewNick]"));
		phone.run("click imgViewTitleLeft\nclick viewGrpContactMe");
		Intent dial = phone.sentOutside.get(phone.sentOutside.size() - 1);
		// Contact opens the dialler with the number filled in rather than placing a call.
		assertEquals(Intent.ACTION_DIAL + " tel:400-800-1234", dial.getAction() + " " + dial.getData());
		phone.run("click viewGrpMyOrder");
		assertEquals(GoodsOrderListActivity.class, phone.top().getClass());
		phone.run("back\nclick viewGrpMyCommonLocation");
		assertEquals(CommonAddressActivity.class, phone.top().getClass());
	}

	@Test
	public void settingsPagesAndTheScreenOnSwitch() throws Exception {
		phone.run("click imgViewTitleLeft\nclick viewGrpSetting\nclick viewGrpHelp\nitem expandableListView1 1");
		assertTrue(phone.screenText(), phone.screenText().contains("加价后再推送一次"));
		// The help page keeps its three issues in the local FinalDb.
		assertEquals(3, FinalDb.create(RuntimeEnvironment.getApplication(), false).findAll(IssueInfo.class).size());
		phone.run("back\nclick viewGrpUseProtocol");
		assertEquals(UseProtocolActivity.class, phone.top().getClass());
		phone.run("back\nclick viewGrpVersion");
		assertTrue(phone.toasts.contains("已是最新版本"));

		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// Before the switch, the latest wake lock carries the bright-screen flag; clicking
		// checkBox1 leaves a held lock with the dim flag.
		assertTrue((flags(lock) & PowerManager.SCREEN_BRIGHT_WAKE_LOCK) != 0);
		phone.run("click checkBox1");
		lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		assertTrue((flags(lock) & PowerManager.SCREEN_DIM_WAKE_LOCK) != 0);
	}

	/**
	 * WakeLock has no public getter for its flags, so the private mFlags field is read by
	 * reflection.
	 */
	private static int flags(PowerManager.WakeLock lock) throws Exception {
		java.lang.reflect.Field flags = PowerManager.WakeLock.class.getDeclaredField("mFlags");
		flags.setAccessible(true);
		return flags.getInt(lock);
	}

	@Test
	public void feedbackIsRefusedEmptyAndKeptByTheServer() {
		phone.run("click imgViewTitleLeft\nclick viewfeedback");
		// The submit button starts disabled while the text is empty.
		assertTrue(phone.screenText().contains("[btnSubmit] 提交 [disabled]"));
		phone.run("type eidtText1 希望能加上语音提醒\nclick btnSubmit");
		assertTrue(phone.toasts.contains("感谢您的反馈"));
		assertEquals("希望能加上语音提醒", ServerState.lastSuggestion(server).get("content").getAsString());
		// The server keeps the content along with a device object that holds the system version.
		assertTrue(ServerState.lastSuggestion(server).getAsJsonObject("device").has("SystemVersion"));
	}

	@Test
	public void shareGoesThroughTheShareService() {
		phone.run("click imgViewTitleLeft\nclick viewGrpShare\nclick viewGrpShareWeixin");
		// lastShare holds the platform, a colon and the text of the most recent share.
		assertTrue(UMSocialService.lastShare, UMSocialService.lastShare.startsWith("WEIXIN: 我在用Xhey发货找车"));
		phone.run("click viewGrpShareWxCircle");
		assertTrue(UMSocialService.lastShare.startsWith("WEIXIN_CIRCLE: 发货找车，用Xhey"));
		phone.run("click viewGrpShareSMS");
		assertEquals("SMS: 我在用Xhey发货找车，你也来试试吧", UMSocialService.lastShare);
		// Each of the three shares adds one success toast.
		assertEquals(3, java.util.Collections.frequency(phone.toasts, "分享成功"));
	}
}
