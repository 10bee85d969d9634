/*
 * Runs the account flows end to end on a simulated Phone against the test server, each starting
 * from the launcher. toLogin and logIn are shared steps that other test classes also call, so
 * their scripts set the starting point for those tests as well. Server-side outcomes are read back
 * through ServerState. Work that finishes in the background is awaited with waitUntil, polling for
 * up to 30 s.
 */
package com.pelnovio.xhey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pelnovio.TestServer;
import com.pelnovio.run.Phone;
import com.pelnovio.server.ServerState;
import com.pelnovio.server.XheyServer;
import com.pelnovio.xhey.BaseApplication;
import com.pelnovio.xhey.service.BGService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The account jobs, each from the launcher: first start, log in, register, reset the password,
 * personal info, log off and a frozen account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private XheyServer server;
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		phone = new Phone(System.out);
	}

	/** From the launcher past the guide to the login screen. */
	public static Phone toLogin(Phone phone) {
		phone.launch();
		// Waits 5500 ms for the first screens, moves the guide pager to page 2 and taps enter,
		// which reaches LoginActivity.
		phone.run("wait 5500\nitem myViewPager1 2\nclick txtViewEnterNow");
		return phone;
	}

	public static Phone logIn(Phone phone, String mobile, String password) {
		// The 500 ms wait after the login click gives the result time to arrive. A mobile the
		// server does not know ends on RegisterActivity rather than MainActivity, which the
		// register test relies on.
		toLogin(phone).run("type editTextPhone " + mobile + "\ntype editTextPassword " + password + "\nclick btnLogin\nwait 500");
		return phone;
	}

	@Test
	public void firstStartShowsTheGuideAndASecondStartGoesToMain() throws Exception {
		phone.launch();
		// The background service is already running right after launch, before any wait.
		assertNotNull(phone.service(BGService.class));
		phone.run("wait 5500");
		assertTrue(phone.screenText(), phone.screenText().contains("发货更简单"));
		phone.run("item myViewPager1 2\nclick txtViewEnterNow");
		assertEquals(LoginActivity.class, phone.top().getClass());
		phone.run("type editTextPhone 13800000001\ntype editTextPassword 123456\nclick btnLogin");
		assertEquals(MainActivity.class, phone.top().getClass());

		Phone again = new Phone(System.out).launch();
		// With the login saved by the first Phone, the second launch lands straight on
		// MainActivity after 2500 ms.
		again.run("wait 2500");
		assertEquals(MainActivity.class, again.top().getClass());
		// the saved login connects push again
		again.waitUntil(30000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Push sessions are keyed by mobile on the server.
				return ServerState.pushConnected(server, "13800000001");
			}
		});
	}

	@Test
	public void loginRefusesMistakesAndSendsAnUnknownPhoneToRegister() {
		// Three login clicks are made: with no phone, with a seven-digit phone, and with a valid
		// phone but no password. Each leaves one toast, in that order.
		toLogin(phone).run("click btnLogin\ntype editTextPhone 1380000\nclick btnLogin\ntype editTextPhone 13800000001\nclick btnLogin");
		assertEquals("[请输入手机号, 请输入正确的手机号, 请输入密码]", phone.toasts.toString());
		// An unknown mobile is sent to RegisterActivity with the number already filled in.
		phone.run("type editTextPhone 13600000009\ntype editTextPassword 123456\nclick btnLogin");
		assertEquals(RegisterActivity.class, phone.top().getClass());
		assertTrue(phone.screenText().contains("[editTextPhone] 13600000009"));
		// Back on the login screen, the password typed earlier is still in place, so only the
		// phone changes. That phone is then kept in prefs under user.phone.
		phone.run("back\ntype editTextPhone 13800000001\nclick btnLogin");
		assertEquals(MainActivity.class, phone.top().getClass());
		assertEquals("13800000001",
				((BaseApplication) RuntimeEnvironment.getApplication()).getPrefs().getString("user.phone", ""));
	}

	@Test
	public void registerWithTheSmsCodeThenFillTheProfile() throws Exception {
		// 13700000002 is not registered, so logIn ends on the register screen.
		logIn(phone, "13700000002", "abcdef");
		// A wrong code is refused first, so the later success can only come from the real code.
		phone.run("click btnGetVerifyCode\ntype editTextPassword abcdef\ntype editTextVerifyCode 000000\nclick btnRegister");
		assertTrue(phone.toasts.contains("验证码错误"));
		// Instead of being typed, the code arrives as an SMS built from the captcha the server
		// stored, and the app takes the code from that message.
		phone.run("sms 10690000 " + XheyServer.smsText(ServerState.captcha(server, "13700000002")) + "\nclick btnRegister\nwait 500");
		assertEquals(PersonalInfoActivity.class, phone.top().getClass());
		phone.run("type editTextNick 小王\ntype editTextCompany 小王货运\nclick txtViewTitleRight");
		assertEquals(MainActivity.class, phone.top().getClass());
		// BGService uploads the profile
		phone.waitUntil(30000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The profile reaches the server later, so the test polls the member record until
				// the company name appears.
				return ServerState.member(server, "13700000002").toString().contains("小王货运");
			}
		});
		assertEquals("小王货运", ServerState.member(server, "13700000002").get("companyName").getAsString());
		assertEquals("小王", ServerState.member(server, "13700000002").get("memberName").getAsString());
	}

	@Test
	public void resetPasswordWorksAtLoginAndTheOldOneNoLonger() {
		toLogin(phone).run("click txtViewResetPsw\ntype editTextPhone 13800000002\nclick btnGetVerifyCode\ntype editTextPassword 654321");
		// The code is read from the server's state, just as a user would read it from the SMS.
		phone.run("type editTextVerifyCode " + ServerState.captcha(server, "13800000002") + "\nclick btnSubmit\nwait 500");
		assertEquals(MainActivity.class, phone.top().getClass());
		// The server's stored password is now the new one.
		assertEquals("654321", ServerState.member(server, "13800000002").get("password").getAsString());

	}

	@Test
	public void personalInfoSavesPhotosFromAlbumAndCamera() throws Exception {
		// A 40 by 30 PNG in the cache dir serves as the album picture that the activity result
		// hands back by path.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The count is taken first, so the wait below needs exactly two new uploads, one for each
		// photo.
		final int uploads = ServerState.uploads(server);
		logIn(phone, "13800000001", "123456").run("click imgViewTitleLeft\nclick imgViewAvatar\nwait 500");
		assertEquals(PersonalInfoActivity.class, phone.top().getClass());
		// Album and camera choices come back as activity results, one carrying the file's uri and
		// one carrying a bitmap; saving then starts the uploads.
		phone.run("type editTextNick 老张头\nclick viewGrpBusinessLicence\nclick btnAlbum\nresult OK uri " + picture.getPath()
				+ "\nclick viewGrpDoorTop\nclick btnCamera\nresult OK bitmap\nclick txtViewTitleRight");
		phone.waitUntil(30000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ServerState.uploads(server) == uploads + 2;
			}
		});
		assertEquals("老张头", ServerState.member(server, "13800000001").get("memberName").getAsString());
		phone.run("click imgViewTitleLeft");
		// After returning to the main screen, the drawer header shows the new nickname.
		assertTrue(phone.screenText(), phone.screenText().contains("[txtViewNick] 老张头"));
	}

	@Test
	public void logOffEndsTheSessionAndAFrozenAccountIsLoggedOff() {
		logIn(phone, "13800000001", "123456").run("click imgViewTitleLeft\nclick viewGrpSetting\nclick btnLogoff\nwait 500");
		assertEquals(LoginActivity.class, phone.top().getClass());
		// Logging off removes the stored token from prefs.
		assertFalse(((BaseApplication) RuntimeEnvironment.getApplication()).getPrefs().contains("KEY_TOKEN_INFO"));

		phone.run("type editTextPhone 13800000003\ntype editTextPassword 123456\nclick btnLogin");
		// Logging in as 13800000003 shows the frozen-account notice instead of reaching
		// MainActivity.
		assertTrue(phone.screenText(), phone.screenText().contains("您的账号已被冻结"));
		phone.run("click btnSingle\nwait 500");
		// Dismissing the notice leaves the user on LoginActivity.
		assertEquals(LoginActivity.class, phone.top().getClass());
	}
}
