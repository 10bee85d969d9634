/*
 * Exercises the driver list and common addresses on a Phone that setUp logs in as 13800000001.
 * Drivers are prepared through the server's own HTTP paths with Curl. The tests check paging,
 * search and deletion both on screen and in the server's member record. Addresses are checked on
 * screen, in the app's FinalDb and as a pick in the dispatch form.
 */
package com.pelnovio.xhey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.pelnovio.xhey.entity.AddressInfo;
import com.pelnovio.xhey.entity.RegionInfo;

import net.tsz.afinal.FinalDb;

/**
 * My drivers (the list, search, delete, adding one or inviting one by SMS) and common addresses
 * (add, edit, delete, and picking one for a dispatch).
 */
@RunWith(RobolectricTestRunner.class)
public class DriverAndAddressJobsTest {

	private XheyServer server;
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		phone = AccountJobsTest.logIn(new Phone(System.out), "13800000001", "123456");
	}

	/** A registered driver, through the server's own register path. */
	void registerDriver(String mobile, String name) throws Exception {
		// Requests a type 1 captcha, then registers as memberType 2 with the code read back from
		// server state. The name is added afterwards to the member object that ServerState
		// returns.
		Curl.post("/member/sms/captcha", "mobile", mobile, "type", "1");
		Curl.post("/member/register", "mobile", mobile, "password", "123456", "memberType", "2", "captcha",
				ServerState.captcha(server, mobile));
		ServerState.member(server, mobile).addProperty("memberName", name);
	}

	@Test
	public void myDriversComeInPagesAndAreSearchedAndDeleted() throws Exception {
		// The login reply's data.access_token authorises saveMyDriver, which receives it as the
		// serverToken header.
		String token = Curl.post("/member/login", "loginName", "13800000001", "password", "123456").getAsJsonObject("data")
				.get("access_token").getAsString();
		// i runs from 10 to 20, giving 11 drivers with mobiles 13500000010 to 13500000020, each
		// added as this owner's driver.
		for (int i = 10; i < 21; i++) {
			registerDriver("135000000" + i, "司机" + i);
			Curl.post("/member/cargoOwner/saveMyDriver", "serverToken", token, "driverId",
					ServerState.member(server, "135000000" + i).get("id").getAsString());
		}
		phone.run("click viewGrpMyDriver");
		// The first page shows 10 rows. Pulling up loads the rest, after which the row count
		// equals the size of the server's myDrivers array.
		assertEquals(10, OrderJobsTest.rows(phone));
		phone.run("pull pullListView1 up");
		assertEquals(ServerState.member(server, "13800000001").getAsJsonArray("myDrivers").size(), OrderJobsTest.rows(phone));
		phone.run("click imgTitleRight\ntype edit_value 司机15\nclick btnOk");
		// Searching by the name of 13500000015 leaves a single row.
		assertEquals(1, OrderJobsTest.rows(phone));
		// A long press opens a menu whose first item deletes the driver; the server's list then no
		// longer holds that driver's id.
		phone.run("longitem pullListView1 0\nitem listView1 0");
		assertFalse(ServerState.member(server, "13800000001").getAsJsonArray("myDrivers")
				.contains(ServerState.member(server, "13500000015").get("id")));
		phone.run("click imgTitleRight\ntype edit_value 赵\nclick btnOk\nclick viewGrpCarContact");
		// The search for 赵 finds a driver whose contact row dials tel:13900000001, the newest
		// intent sent outside the app.
		assertEquals("tel:13900000001", phone.sentOutside.get(phone.sentOutside.size() - 1).getData().toString());
		phone.run("click viewGrpCarLocation\nwait 500");
		assertEquals(CarGPSLocationActivity.class, phone.top().getClass());
		// the list that was shown is kept for the next visit
		phone.run("back\nback");
		assertTrue(((BaseApplication) RuntimeEnvironment.getApplication()).getPrefs().getString("mydriver", "").contains("赵师傅"));
	}

	@Test
	public void addADriverOrInviteAnUnregisteredOneBySms() {
		phone.run("click viewGrpMyDriver\nclick viewGrpFooter\ntype editTextPhone 23900000002");
		// A number that does not start with 1 is refused as it is typed, with a toast.
		assertTrue(phone.toasts.contains("手机号格式不正确"));
		phone.run("type editTextPhone 13900000002");
		// A registered number shows that driver's name before saving.
		assertTrue(phone.screenText(), phone.screenText().contains("钱师傅"));
		phone.run("click btnSave\nwait 500");
		assertEquals(MyDriverListActiviy.class, phone.top().getClass());
		// Saving returns to the list, which now has two rows.
		assertEquals(2, OrderJobsTest.rows(phone));

		phone.run("click viewGrpFooter\ntype editTextPhone 13600000077\nclick btnSave");
		// An unregistered number is invited by SMS instead, confirmed by a toast.
		assertTrue(phone.toasts.toString(), phone.toasts.contains("短信已送达"));
	}

	@Test
	public void commonAddressesAreAddedEditedDeletedAndPicked() {
		// Adds an address: the title opens the region wheels, items 1 and 0 are chosen,
		// txtViewRight confirms, and then the street is typed and saved.
		phone.run("click viewGrpMyCommonLocation\nclick viewGrpFooter\nclick viewGrpTitle\nitem wheelView1 1\nitem wheelView2 0\n"
				+ "click txtViewRight\ntype editTextAddress 新街口1号\nclick btnOK\nwait 500");
		assertTrue(phone.screenText(), phone.screenText().contains("新街口1号"));
		phone.run("back\nclick viewGrpMyCommonLocation");
		// After leaving and reopening the page, exactly one AddressInfo row is stored locally.
		assertEquals(1, FinalDb.create(RuntimeEnvironment.getApplication(), false).findAll(AddressInfo.class).size());
		// Tapping row 0 opens that address for editing.
		phone.run("item pullListView1 0\ntype editTextAddress 新街口2号\nclick btnOK\nwait 500");
		assertTrue(phone.screenText(), phone.screenText().contains("新街口2号"));

		// The city pick in the dispatch form lists the same addresses, and row 0 fills the send
		// address.
		phone.run("back\nclick viewGrpDispatch\nclick imgViewSendCityPick\nitem pullListView1 0");
		assertEquals(DispatchGoodsActivity.class, phone.top().getClass());
		assertTrue(phone.screenText(), phone.screenText().contains("[editTextAddressSend] 新街口2号"));

		// A long press followed by the first menu item deletes the address.
		phone.run("back\nclick viewGrpMyCommonLocation\nlongitem pullListView1 0\nitem listView1 0\nwait 500");
		assertFalse(phone.screenText().contains("新街口2号"));
	}

	@Test
	public void anAddressWithACountyButNoProvinceIsShown() {
		RegionInfo county = new RegionInfo();
		county.setCode("320102");
		county.setName("玄武区");
		AddressInfo address = new AddressInfo();
		address.setCounty(county);
		address.setAddress("新街口1号");
		// toString joins the county name and the address when the province is unset.
		assertEquals("玄武区新街口1号", address.toString());
	}
}
