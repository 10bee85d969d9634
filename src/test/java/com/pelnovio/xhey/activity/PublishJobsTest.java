/*
 * Drives the publish flow through the UI after a login before each test, with static helpers that
 * other test classes reuse. addresses fills the sender and receiver steps. publish goes on with
 * goods, weight, date, car, settle mode and price, then confirms, after which
 * ServerState.lastOrderId finds the new order. The tests check prefs written by dictionary sync
 * and push, toasts for bad input, the pushing screen's counters and a dispatch form filled from an
 * earlier order.
 */
package com.pelnovio.xhey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pelnovio.TestServer;
import com.pelnovio.run.Phone;
import com.pelnovio.server.Curl;
import com.pelnovio.server.ServerState;
import com.pelnovio.server.XheyServer;
import com.pelnovio.xhey.BaseApplication;

import java.util.concurrent.Callable;

/**
 * Publishing a transport order: the synced dictionaries in the pickers, the three steps, the
 * pushing screen with a driver's grab, and posting an order again.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {

	private XheyServer server;
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		phone = AccountJobsTest.logIn(new Phone(System.out), "13800000001", "123456");
	}

	/** The sender and receiver steps: Shanghai to Suzhou. */
	public static void addresses(Phone phone) {
		// Wheel items are chosen by position, 0 then 1 for the sender and 1 then 1 for the
		// receiver, and txtViewRight accepts each picker; the two next buttons move between steps.
		phone.run("click viewGrpDispatch\nclick txtViewSendCity\nitem wheelView1 0\nitem wheelView3 1\nclick txtViewRight\n"
				+ "type editTextAddressSend 人民路1号\ntype editTextGoodsSupplierName 张三\ntype editTextGoodsSupplierPhone 13800000001\n"
				+ "click btnSenderNext\nclick txtViewReceiveCity\nitem wheelView1 1\nitem wheelView2 1\nclick txtViewRight\n"
				+ "type editTextAddressReceipt 中山路8号\ntype editTextGoodsReceiverName 李四\ntype editTextGoodsReceiverPhone 13800000002\n"
				+ "click btnReceiverNext");
	}

	/** Goods, date, car and settle way, then the price and publish. */
	public static void publish(Phone phone, String price) {
		addresses(phone);
		// Picks by position: goods type 1, car type 0 with length 1, settle mode 0; the date
		// picker is accepted as it opens. The closing wait lets the publish finish before callers
		// look at the screen.
		phone.run("click txtViewGoodsType\nitem gridView1 1\nclick txtViewWeightPreview\ntype editText1 12\nclick btn_confirm\n"
				+ "click txtViewDateValue\nclick txtViewRight\nclick txtViewCarTypeAndLength\nitem gridView1 0\nitem gridView1 1\n"
				+ "click txtViewSettle\nitem listView1 0\ntype editTextPrice " + price + "\nclick btnDispatchConfirm\nwait 500");
	}

	@Test
	public void pickersShowTheSyncedDictionaries() {
		// Checks first that the synced CarType entry is already in prefs, then that the picker
		// shows the same entry.
		assertTrue(((BaseApplication) RuntimeEnvironment.getApplication()).getPrefs().getString("CarType", "").contains("冷藏车"));
		addresses(phone);
		phone.run("click txtViewCarTypeAndLength");
		assertTrue(phone.screenText(), phone.screenText().contains("冷藏车"));
		// Picking the fourth car type is expected to show a length containing 13.
		phone.run("item gridView1 3");
		assertTrue(phone.screenText(), phone.screenText().contains("13"));
	}

	@Test
	public void publishRefusesAMissingFieldAndPushesTheOrder() {
		addresses(phone);
		phone.run("click btnDispatchConfirm");
		// The toast list must hold only the goods type message, so no other check fired first.
		assertEquals("[请选择货物类型]", phone.toasts.toString());
		// Two backs return to the sender step, where a seven-digit phone must be refused on next.
		phone.run("back\nback\ntype editTextGoodsSupplierPhone 1380000\nclick btnSenderNext");
		assertTrue(phone.toasts.contains("请输入正确的手机号"));
		phone.run("back");
		publish(phone, "1500");
		assertEquals(PushCarActivity.class, phone.top().getClass());
		// pushed to the one seed driver whose car and route fit, and the owner was told
		assertTrue(((BaseApplication) RuntimeEnvironment.getApplication()).getPrefs().getString("pushed.car.number", "")
				.contains("\"content\":\"1\""));
	}

	@Test
	public void pushingShowsTheGrabAndGoesOnToTheDrivers() throws Exception {
		publish(phone, "1500");
		String orderId = ServerState.lastOrderId(server);
		// The driver grabs straight through the server, with no second phone.
		Curl.post("/member/driver/order/scramble", "loginName", "13900000001", "password", "123456", "orderId", orderId);
		// the count is fetched at 40 s and 45 s
		phone.run("wait 40000");
		// Then up to 40 s more for both the counter and the message to show one grab.
		phone.waitUntil(40000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String screen = phone.screenText();
				return screen.contains("[txtViewPushedCarNum] 1") && screen.contains("已有1位司机抢单");
			}
		});
		phone.run("click txtViewOrderList");
		assertEquals(CarInfoListActivity.class, phone.top().getClass());
		assertTrue(phone.screenText(), phone.screenText().contains("赵师傅"));
	}

	@Test
	public void postAgainOpensDispatchFilledWithTheOrder() {
		publish(phone, "1500");
		// Leaves the pushing screen, opens the order list from the side menu and takes the second
		// entry of the post-again choices.
		phone.run("click txtViewTitleRight\nclick imgViewTitleLeft\nclick viewGrpMyOrder\nclick viewDispatchOrderAgain\nitem listView1 1");
		assertEquals(DispatchGoodsActivity.class, phone.top().getClass());
		String screen = phone.screenText();
		assertTrue(screen, screen.contains("[txtViewSendCity] 上海市") && screen.contains("[editTextAddressSend] 人民路1号"));
		phone.run("click btnSenderNext\nclick btnReceiverNext");
		screen = phone.screenText();
		// Stepping through both address steps unchanged must reach a last step still holding the
		// earlier price and car.
		assertTrue(screen, screen.contains("[editTextPrice] 1500") && screen.contains("[txtViewCarTypeAndLength] 厢式货车 6.8米"));
	}
}
