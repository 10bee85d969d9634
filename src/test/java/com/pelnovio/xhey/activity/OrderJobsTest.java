/*
 * Drives the owner's order screens on Robolectric against a test server, which setUp starts before
 * each test while logging the owner in over HTTP for a token. Orders are created through the
 * server's publish endpoint instead of the UI. The driver helper acts as the driver account by
 * posting or uploading with that account's login fields. finish chains a grab, both bills and the
 * owner's confirmations. The scripted Phone then works the screens, and the tests check the top
 * activity, the screen text, toasts, the local FinalDb cache and the server's own view of an
 * order.
 */
package com.pelnovio.xhey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.pelnovio.TestServer;
import com.pelnovio.run.Phone;
import com.pelnovio.server.Curl;
import com.pelnovio.server.ServerState;
import com.pelnovio.server.XheyServer;
import com.pelnovio.xhey.R;
import com.pelnovio.xhey.entity.GoodsOrderInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import net.tsz.afinal.FinalDb;

/**
 * Orders and their drivers: current and history lists, the detail with posting again at a higher
 * price, the zero-grab alert, the drivers of an order with ratings and bills, a driver's profile
 * and the map.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	/**
	 * Formatted once, in the yyyy-MM-dd form that publish sends as pullDate; the fixed 2020-01-01
	 * in the post-again test is the contrasting past date.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	private XheyServer server;
	private String token;

	@Before
	public void setUp() throws Exception {
		// The server handle is kept for ServerState calls, and the token is sent as serverToken on
		// every owner call below.
		server = TestServer.start();
		token = Curl.post("/member/login", "loginName", "13800000001", "password", "123456").getAsJsonObject("data")
				.get("access_token").getAsString();
	}

	/** An order of member 1001 from Shanghai to Suzhou, as the app would publish it; its id. */
	String publish(String price, String pullDate) throws Exception {
		// Sends every field of the publish form, with only price and pullDate varying per test;
		// the id read from data.id is what driver, finish and the order info call take.
		return Curl.post("/member/cargoOwner/useCarInfo/publish", "serverToken", token, "fromProvince", "310000", "fromCity",
				"310100", "fromCountry", "310101", "fromAddress", "人民路1号", "pickerName", "张三", "pickerMobile", "13800000001",
				"toProvince", "320000", "toCity", "320500", "toAddress", "中山路8号", "consigneeName", "李四", "consigneeMobile",
				"13800000002", "cargoType", "02", "cargoWeight", "12", "pullDate", pullDate, "carType", "01", "carLength", "02",
				"settleMode", "01", "price", price, "useCarNum", "1", "sendType", "0", "memberId", "1001")
				.getAsJsonObject("data").get("id").getAsString();
	}

	/**
	 * Sends the driver's loginName and password with each request, so no driver token is kept;
	 * orderId makes up the sixth entry.
	 */
	static void driver(String path, String orderId, String... more) throws Exception {
		String[] fields = { "loginName", "13900000001", "password", "123456", "orderId", orderId };
		if (more.length > 0) {
			// The extras are copied in after the six fixed entries, so billType 0 gives loginName,
			// password, orderId, id, billType, 0; with extras the call becomes an upload with a
			// three-byte body, otherwise a plain post.
			fields = java.util.Arrays.copyOf(fields, fields.length + more.length);
			System.arraycopy(more, 0, fields, 6, more.length);
			Curl.upload(path, new byte[] { 1, 2, 3 }, fields);
		} else {
			Curl.post(path, fields);
		}
	}

	/** Grabbed, both bills uploaded and confirmed by the owner: the order is finished. */
	void finish(String orderId) throws Exception {
		// The order matters: the grab first, then bill type 0 uploaded and confirmed with action
		// 1, then bill type 1 the same way; the history and profile tests rely on the order ending
		// finished.
		driver("/member/driver/order/scramble", orderId);
		driver("/member/driver/bill/upload", orderId, "billType", "0");
		Curl.post("/member/cargoOwner/bill/sure", "serverToken", token, "orderId", orderId, "billType", "0", "action", "1");
		driver("/member/driver/bill/upload", orderId, "billType", "1");
		Curl.post("/member/cargoOwner/bill/sure", "serverToken", token, "orderId", orderId, "billType", "1", "action", "1");
	}

	/** The rows of the list, without its header and footer. */
	static int rows(Phone phone) {
		// A pull-to-refresh list can add header and footer views that the adapter count includes,
		// so both are subtracted to compare with page sizes.
		android.widget.ListView list = ((com.pullrefresh.PullToRefreshListView) phone.top().findViewById(R.id.pullListView1))
				.getRefreshableView();
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	Phone toOrders() {
		// Logs in through the UI and opens the order list from the home screen.
		Phone phone = AccountJobsTest.logIn(new Phone(System.out), "13800000001", "123456");
		phone.run("click viewGrpMyOrder");
		return phone;
	}

	@Test
	public void currentOrdersComeInPagesOfTenAndAreKept() throws Exception {
		// Twelve orders priced 1001 to 1012, so the first page of ten is full and pulling up adds
		// the last two: 10 + 2 = 12.
		for (int i = 1; i <= 12; i++) {
			publish(String.valueOf(1000 + i), TODAY);
		}
		Phone phone = toOrders();
		assertEquals(10, rows(phone));
		phone.run("pull pullListView1 up");
		assertEquals(12, rows(phone));
		// 分钟前 is the relative time shown for orders published moments ago.
		assertTrue(phone.screenText().contains("分钟前"));
		// Only the first page is expected in the local cache under the dealing category: ten rows,
		// not twelve, even after loading more.
		assertEquals(10, FinalDb.create(RuntimeEnvironment.getApplication(), false)
				.findAllByWhere(GoodsOrderInfo.class, " category = \"order.category.dealing\"").size());
		// The wait gives the detail activity time to start before the class check.
		phone.run("item pullListView1 0\nwait 500");
		assertEquals(GoodsOrderDetailActivity.class, phone.top().getClass());
	}

	@Test
	public void historyListsTheFinishedOrders() throws Exception {
		String orderId = publish("900", TODAY);
		finish(orderId);
		Phone phone = AccountJobsTest.logIn(new Phone(System.out), "13800000001", "123456");
		// History is reached from the side menu opened by the title's left image, not from the
		// order list.
		phone.run("click imgViewTitleLeft\nclick viewGrpOrderHistory");
		assertEquals(HistoryOrderListActivity.class, phone.top().getClass());
		// The receiver address sent by publish, so seeing it means the finished order is listed.
		assertTrue(phone.screenText(), phone.screenText().contains("中山路8号"));
	}

	@Test
	public void detailPostsAgainAtTheNewPriceAndAnExpiredOrderGoesToDispatch() throws Exception {
		publish("800", TODAY);
		Phone phone = toOrders();
		// A price of only a dot is expected to be refused with the toast saying the new price must
		// be higher than the old one.
		phone.run("item pullListView1 0\nclick viewGrpDispatchOrderAgain\nitem listView1 0\ntype editTextAddPrice .\nclick btn_confirm");
		assertTrue(phone.toasts.toString(), phone.toasts.contains("新运价要高于原运价"));
		// After the wait, 950 (above the original 800) is expected to be accepted, toasted and
		// shown on the detail.
		phone.run("wait 16000 100\nclick viewGrpDispatchOrderAgain\nitem listView1 0\ntype editTextAddPrice 950\nclick btn_confirm");
		assertTrue(phone.toasts.toString(), phone.toasts.contains("已加价重新发布"));
		assertTrue(phone.screenText(), phone.screenText().contains("950"));

		// A pickup date long past makes this the expired case; pulling down refreshes the list
		// before its first item is opened, and posting again is expected to open the dispatch
		// form.
		publish("700", "2020-01-01");
		phone.run("back\npull pullListView1 down\nitem pullListView1 0\nclick viewGrpDispatchOrderAgain");
		assertEquals(DispatchGoodsActivity.class, phone.top().getClass());
	}

	@Test
	public void zeroGrabAlertAsksToRaiseThePrice() throws Exception {
		final Phone phone = AccountJobsTest.logIn(new Phone(System.out), "13800000001", "123456");
		// building materials, not coal: no cap of 999.9
		PublishJobsTest.publish(phone, "1500");
		// The UI publish returns no id, so it is read from the server's state.
		String orderId = ServerState.lastOrderId(server);
		// Closes the pushing screen, then moves 900000 ms (15 min) and fires the alarm, then
		// 3600000 ms (1 h) more and fires again; the alert about no grab within an hour is then
		// awaited for up to 30 s.
		phone.run("click txtViewTitleRight\nwait 900000 500\nalarm\nwait 3600000 500\nalarm");
		phone.waitUntil(30000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return phone.screenText().contains("一小时内无人抢单");
			}
		});
		// The raise is checked through the server's order info rather than the screen, so it must
		// have reached the server as 1800.
		phone.run("click btn_confirm\ntype editTextAddPrice 1800\nclick btn_confirm");
		assertEquals("1800", Curl.post("/member/order/info", "serverToken", token, "orderId", orderId).getAsJsonObject("data")
				.get("price").getAsString());
	}

	@Test
	public void driversOfAnOrderAreRatedAddedAndTheirBillsConfirmed() throws Exception {
		String orderId = publish("500", TODAY);
		// One grab and a pickup bill (type 0) leave the order waiting for the owner's pickup
		// confirmation, which the car list is expected to offer.
		driver("/member/driver/order/scramble", orderId);
		driver("/member/driver/bill/upload", orderId, "billType", "0");
		Phone phone = toOrders();
		phone.run("item pullListView1 0\nclick viewGrpCarList");
		assertEquals(CarInfoListActivity.class, phone.top().getClass());
		assertTrue(phone.screenText(), phone.screenText().contains("确认提货"));
		// Confirming through the dialog is expected to remove that prompt from the list.
		phone.run("click viewGrpOrderStateConfirm\nclick btnConfirm");
		assertTrue(phone.screenText(), !phone.screenText().contains("确认提货"));
		phone.run("click viewGrpCarContact");
		// The contact tap goes out as a dial intent; the last intent sent outside the app must
		// carry the grabbing driver's number.
		assertEquals("tel:13900000001", phone.sentOutside.get(phone.sentOutside.size() - 1).getData().toString());

		// a search that fails leaves no filter behind for the next pull down
		ServerState.breakPath(server, "/member/order/drivers");
		// The drivers endpoint fails only during the search and is mended before the pull down, so
		// the refresh runs normally and the activity's mKeyworkds field must be empty.
		phone.run("click imgTitleRight\ntype editText1 赵\nclick btn_confirm");
		ServerState.mendPath(server, "/member/order/drivers");
		phone.run("pull pullListView1 down");
		assertEquals("", ((CarInfoListActivity) phone.top()).mKeyworkds);
	}

	@Test
	public void aDriversProfileShowsRatingsAndTakesOne() throws Exception {
		String orderId = publish("450", TODAY);
		finish(orderId);
		// A rating of 80 with an empty orderId, posted directly; the profile opened from the
		// finished order's car list is expected to show its text.
		Curl.post("/member/estimate", "serverToken", token, "orderId", "", "memberId", "1001", "estimatedMemberId", "2001",
				"type", "0", "estimateScore", "80", "content", "准时");
		Phone phone = AccountJobsTest.logIn(new Phone(System.out), "13800000001", "123456");
		phone.run("click imgViewTitleLeft\nclick viewGrpOrderHistory\nitem pullListView1 0\nclick viewGrpCarList\nclick imgViewAvatar");
		assertEquals(UserInfoActivity.class, phone.top().getClass());
		assertTrue(phone.screenText(), phone.screenText().contains("准时"));
	}

	@Test
	public void mapShowsMeAndTheOrdersDrivers() throws Exception {
		String orderId = publish("400", TODAY);
		driver("/member/driver/order/scramble", orderId);
		Phone phone = toOrders();
		phone.run("item pullListView1 0\nclick viewGrpCarList\nclick viewGrpCarLocation\nwait 500");
		assertEquals(CarGPSLocationActivity.class, phone.top().getClass());
		BaiduMap map = ((MapView) phone.top().findViewById(R.id.bmapView)).getMap();
		// Two markers are expected: the owner's own position and the one driver who grabbed.
		assertEquals(2, map.getMarkers().size());
		for (Marker marker : map.getMarkers()) {
			// Markers with extra info are the ones clicked; after settling, the driver's name is
			// expected on screen.
			if (marker.getExtraInfo() != null) {
				map.clickMarker(marker);
			}
		}
		phone.settle();
		assertTrue(phone.screenText(), phone.screenText().contains("赵师傅"));
	}
}
