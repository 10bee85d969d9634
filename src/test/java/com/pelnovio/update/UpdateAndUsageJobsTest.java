/*
 * Drives the app through its version checks and usage reporting against the test server. setUp
 * starts the server and publishes version 1; each update test then posts a newer version, launches
 * a Phone and follows the dialog by its screen text. Other tests run ApkDownloader alone against a
 * local HTTP server, and check EventTracker's local records, which BGService uploads and then
 * clears.
 */
package com.pelnovio.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.pelnovio.TestServer;
import com.pelnovio.run.Phone;
import com.pelnovio.server.Curl;
import com.pelnovio.server.ServerState;
import com.pelnovio.server.XheyServer;
import com.pelnovio.xhey.EventTracker;
import com.pelnovio.xhey.activity.AccountJobsTest;
import com.pelnovio.xhey.activity.LoginActivity;
import com.pelnovio.xhey.activity.MainActivity;
import com.pelnovio.xhey.entity.TagRecord;
import com.pelnovio.xhey.listener.ValueListener;
import com.pelnovio.xhey.service.BGService;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.tsz.afinal.FinalDb;

/**
 * The app's update, at start and on demand, and the usage it records and reports.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndUsageJobsTest {

	private XheyServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		version("1", "0");
	}

	/**
	 * Publishes a version on the server, with forced as "1" or "0". The description contains the
	 * code, so each test can look on screen for the exact version it posted.
	 */
	private void version(String code, String forced) throws Exception {
		Curl.post("/member/admin/version", "code", code, "forcedUp", forced, "description", "版本" + code + "：更快的推送");
	}

	@Test
	public void atStartANewerVersionCanWaitOrBeInstalled() throws Exception {
		version("2", "0");
		Phone phone = new Phone(System.out).launch();
		// The check's dialog is looked for after 5500 ms, the same wait AccountJobsTest.toLogin
		// uses to reach the guide.
		phone.run("wait 5500");
		assertTrue(phone.screenText(), phone.screenText().contains("版本2：更快的推送"));
		phone.run("click btn_cancel");
		// Cancelling an optional update lets the start go on to the guide.
		assertTrue(phone.screenText(), phone.screenText().contains("发货更简单"));

		Phone again = new Phone(System.out).launch();
		again.run("wait 2500");
		// A second launch reaches LoginActivity after 2500 ms without passing the guide.
		assertEquals(LoginActivity.class, again.top().getClass());

		version("3", "0");
		final Phone third = new Phone(System.out).launch();
		third.run("wait 2500\nclick btn_confirm");
		// The first confirm starts the download, and the test polls for up to 30 s until the
		// finished message shows.
		third.waitUntil(30000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return third.screenText().contains("新版本已下载完成");
			}
		});
		third.run("click btn_confirm\nwait 1500");
		// The second confirm hands the APK on as the newest intent sent outside the app: an
		// ACTION_VIEW with the package-archive type.
		Intent install = third.sentOutside.get(third.sentOutside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void aForcedUpdateCannotBeSkipped() throws Exception {
		version("4", "1");
		Phone phone = new Phone(System.out).launch();
		phone.run("wait 5500");
		// With forcedUp set to 1, the cancel button carries a different label, and pressing it
		// leaves no live activity.
		assertTrue(phone.screenText(), phone.screenText().contains("[btn_cancel] 注销"));
		phone.run("click btn_cancel");
		assertTrue(phone.top() == null || phone.top().isFinishing());
	}

	@Test
	public void onDemandTheSettingsCheckTellsAndTheTopScreenShowsTheDialog() throws Exception {
		Phone phone = AccountJobsTest.logIn(new Phone(System.out), "13800000001", "123456");
		phone.run("click imgViewTitleLeft\nclick viewGrpSetting\nclick viewGrpVersion");
		// With only version 1 published, the check reports the app as up to date; after version 5
		// is posted, the same item shows the dialog.
		assertTrue(phone.toasts.contains("已是最新版本"));
		version("5", "0");
		phone.run("click viewGrpVersion");
		assertTrue(phone.screenText(), phone.screenText().contains("版本5：更快的推送"));
	}

	@Test
	public void usageIsKeptUploadedAndThenRemoved() throws Exception {
		Phone phone = AccountJobsTest.logIn(new Phone(System.out), "13800000001", "123456");
		// These clicks open pages and a share, which the app records as TagRecord rows in its
		// FinalDb.
		phone.run("click viewGrpMyOrder\nback\nclick imgViewTitleLeft\nclick viewGrpShare\nclick viewGrpShareQQ\nback");
		final FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication(), false);
		phone.waitUntil(30000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !db.findAll(TagRecord.class).isEmpty();
			}
		});
		// The count is taken before the service starts, so the wait below sees only the upload
		// that the start triggers.
		final int before = ServerState.events(server);
		// the app's next start begins with an upload
		Robolectric.buildService(BGService.class).create();
		phone.waitUntil(30000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both conditions must hold: the server gained events, and the local records were
				// removed after the upload.
				return ServerState.events(server) > before && db.findAll(TagRecord.class).isEmpty();
			}
		});
		assertEquals(MainActivity.class, phone.top().getClass());
	}

	@Test
	public void anApkOfUnknownLengthIsDownloadedWhole() throws Exception {
		// Port 0 takes a free port, which is read back below through getAddress.
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/xhey.apk", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// no Content-Length: the body comes in chunks
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write("placeholder apk".getBytes());
				exchange.close();
			}
		});
		chunked.start();
		// External storage is reported as mounted so the download has a target.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final List<String> told = new ArrayList<String>();
		try {
			new ApkDownloader("http://127.0.0.1:" + chunked.getAddress().getPort() + "/xhey.apk", "xhey.apk",
					new ValueListener() {
						@Override
						public void onProgress(double percent) {
							told.add("progress " + percent);
						}

						@Override
						public void onLength(int length) {
						}

						@Override
						public void onDone(String path) {
							told.add(path);
						}

						@Override
						public void onError(int errorCode) {
							told.add("error " + errorCode);
						}
					}).run();
		} finally {
			// The server is stopped in finally so that a failed download does not leave the port
			// bound.
			chunked.stop(0);
		}
		// Exactly one callback must arrive, onDone with the saved path, so a body of unknown
		// length reports no progress and no error.
		assertEquals(1, told.size());
		assertTrue(told.get(0), told.get(0).endsWith("xhey.apk"));
	}

	@Test
	public void usageIsStillRecordedAfterUploadsStop() {
		EventTracker tracker = EventTracker.getInstance(RuntimeEnvironment.getApplication());
		tracker.stopUpload();
		try {
			tracker.recordEvent("02");
			tracker.recordPageEnd("MainActivity");
		} finally {
			// startUpload runs in finally so the tracker singleton uploads again in later tests.
			// The test passes if recording while uploads are stopped throws nothing.
			tracker.startUpload();
		}
	}
}
