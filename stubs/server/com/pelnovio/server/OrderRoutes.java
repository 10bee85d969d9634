/*
 * Part of the stand-in for the app's server: transport orders. A cargo owner publishes an order,
 * the server pushes it to the drivers whose car and route fit, drivers grab it and upload their
 * pick-up and receipt bills (the driver paths, for curl), the owner confirms the bills, rates the
 * drivers and posts the order again with a higher price. Each event makes a message for the owner.
 */
package com.pelnovio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class OrderRoutes {

	/** Order fields that hold dictionary or region codes, and where their names come from. */
	static final String[][] CODED = { { "cargoType", "ProductType" }, { "settleMode", "SettlementModes" },
			{ "carType", "CarType" }, { "carLength", "CarLength" }, { "fromProvince", null }, { "fromCity", null },
			{ "fromCountry", null }, { "toProvince", null }, { "toCity", null }, { "toCountry", null } };
	static final String[] REQUIRED = { "fromProvince", "fromCity", "fromAddress", "pickerName", "pickerMobile", "toProvince",
			"toCity", "toAddress", "consigneeName", "consigneeMobile", "cargoType", "pullDate", "carType", "carLength",
			"settleMode", "price" };

	private final XheyServer server;
	final List<JsonObject> orders = new ArrayList<JsonObject>();

	OrderRoutes(XheyServer server) {
		this.server = server;
	}

	JsonObject order(String id) throws XheyServer.Fail {
		for (JsonObject order : orders) {
			if (XheyServer.str(order, "id").equals(id)) {
				return order;
			}
		}
		throw new XheyServer.Fail("xh-30002", "订单不存在");
	}

	/** The drivers whose car fits the order and who work where it starts; for sendType 1 only the owner's drivers. */
	List<JsonObject> fittingDrivers(JsonObject order) {
		List<JsonObject> drivers = new ArrayList<JsonObject>();
		JsonArray mine = server.myDrivers(XheyServer.str(order, "memberId"));
		for (JsonObject member : server.members.values()) {
			if (!"2".equals(XheyServer.str(member, "memberType"))) {
				continue;
			}
			boolean fits = XheyServer.str(member, "carType").equals(XheyServer.str(order, "carType"))
					&& XheyServer.str(member, "carLength").equals(XheyServer.str(order, "carLength"))
					&& XheyServer.str(member, "province").equals(XheyServer.str(order, "fromProvince"));
			boolean allowed = XheyServer.str(order, "sendType").equals("1")
					? mine.contains(member.get("id")) : true;
			if (fits && allowed) {
				drivers.add(member);
			}
		}
		return drivers;
	}

	void push(JsonObject order) {
		JsonArray pushed = new JsonArray();
		for (JsonObject driver : fittingDrivers(order)) {
			pushed.add(driver.get("id"));
		}
		order.add("pushed", pushed);
		server.messages.send(XheyServer.str(order, "memberId"), "20000", String.valueOf(pushed.size()), XheyServer.str(order, "id"));
		server.checkGrabsLater(XheyServer.str(order, "id"));
	}

	/** An order as the app reads it: names in the fields, the codes under "dicts". */
	JsonObject view(JsonObject order) {
		JsonObject view = order.deepCopy();
		JsonObject codes = new JsonObject();
		for (String[] field : CODED) {
			String code = XheyServer.str(order, field[0]);
			codes.addProperty(field[0], code);
			view.addProperty(field[0], field[1] == null ? server.regionName(code) : server.dictName(field[1], code));
		}
		view.add("dicts", codes);
		view.add("member", server.accounts.view(server.members.get(XheyServer.str(order, "memberId"))));
		view.addProperty("dealCarNum", String.valueOf(order.getAsJsonArray("grabs").size()));
		view.remove("grabs");
		view.remove("pushed");
		return view;
	}

	/** A driver of an order, with the driver's state on it. */
	JsonObject driverView(JsonObject order, JsonObject grab) {
		JsonObject driver = server.members.get(XheyServer.str(grab, "driverId"));
		JsonObject view = server.accounts.view(driver);
		view.addProperty("carType", server.dictName("CarType", XheyServer.str(driver, "carType")));
		view.addProperty("carLength", server.dictName("CarLength", XheyServer.str(driver, "carLength")));
		view.addProperty("orderId", XheyServer.str(order, "id"));
		view.addProperty("price", XheyServer.str(order, "price"));
		view.addProperty("orderStatus", XheyServer.str(grab, "status"));
		view.addProperty("pickBill", XheyServer.str(grab, "pickBill"));
		view.addProperty("consignBill", XheyServer.str(grab, "consignBill"));
		view.addProperty("estimatedDriver", XheyServer.bool(grab, "rated") ? "1" : "0");
		view.addProperty("isMyDriver", server.myDrivers(XheyServer.str(order, "memberId")).contains(driver.get("id")));
		return view;
	}

	JsonObject grab(JsonObject order, String driverId) throws XheyServer.Fail {
		for (JsonElement grab : order.getAsJsonArray("grabs")) {
			if (XheyServer.str(grab.getAsJsonObject(), "driverId").equals(driverId)) {
				return grab.getAsJsonObject();
			}
		}
		throw new XheyServer.Fail("xh-30003", "该司机没有抢这个订单");
	}

	/** Finished (20) when every driver that grabbed it is done and enough did; closed ones (-10) too. */
	static boolean isHistory(JsonObject order) {
		String status = XheyServer.str(order, "orderStatus");
		return "20".equals(status) || "-10".equals(status);
	}

	void updateStatus(JsonObject order) {
		JsonArray grabs = order.getAsJsonArray("grabs");
		boolean done = grabs.size() > 0;
		for (JsonElement grab : grabs) {
			done &= "20".equals(XheyServer.str(grab.getAsJsonObject(), "status"));
		}
		int need = Integer.parseInt(XheyServer.str(order, "useCarNum").isEmpty() ? "1" : XheyServer.str(order, "useCarNum"));
		order.addProperty("orderStatus", done && grabs.size() >= need ? "20" : grabs.size() > 0 ? "10" : "0");
	}

	JsonArray page(List<JsonObject> items, Form form) {
		int num = Math.max(1, form.getInt("pageNum", 1));
		int size = Math.max(1, form.getInt("pageSize", 10));
		JsonArray page = new JsonArray();
		for (int i = (num - 1) * size; i < Math.min(items.size(), num * size); i++) {
			page.add(items.get(i));
		}
		return page;
	}

	void register() {
		server.route("/member/cargoOwner/useCarInfo/publish", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				JsonObject member = server.member(form);
				for (String field : REQUIRED) {
					if (form.get(field).isEmpty()) {
						throw new XheyServer.Fail("xh-30004", "缺少 " + field);
					}
				}
				JsonObject order = new JsonObject();
				for (Map.Entry<String, String> field : form.fields.entrySet()) {
					order.addProperty(field.getKey(), field.getValue());
				}
				order.remove("dicts");
				int id = 5000 + orders.size() + 1;
				order.addProperty("id", String.valueOf(id));
				order.addProperty("orderNo", "XH" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
				order.addProperty("memberId", XheyServer.str(member, "id"));
				order.addProperty("orderStatus", "0");
				order.add("grabs", new JsonArray());
				orders.add(0, order);
				push(order);
				return view(order);
			}
		});
		server.route("/member/cargoOwner/useCarInfo/republish", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				JsonObject member = server.member(form);
				JsonObject order = order(form.get("orderId"));
				if (!XheyServer.str(order, "memberId").equals(XheyServer.str(member, "id"))) {
					throw new XheyServer.Fail("xh-30002", "订单不存在");
				}
				double price = Double.parseDouble(form.get("price").isEmpty() ? "0" : form.get("price"));
				if (price <= Double.parseDouble(XheyServer.str(order, "price"))) {
					throw new XheyServer.Fail("xh-30005", "新运价要高于原运价");
				}
				order.addProperty("price", XheyServer.number(price));
				push(order);
				return JsonNull.INSTANCE;
			}
		});
		XheyServer.Route list = new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				String memberId = XheyServer.str(server.member(form), "id");
				// orderStatus "1" asks for history; the current list has no status
				boolean history = "1".equals(form.get("orderStatus"));
				List<JsonObject> mine = new ArrayList<JsonObject>();
				for (JsonObject order : orders) {
					if (XheyServer.str(order, "memberId").equals(memberId) && isHistory(order) == history) {
						mine.add(view(order));
					}
				}
				return page(mine, form);
			}
		};
		server.route("/member/order/useCarlist", list);
		server.route("/member/order/list", list);
		XheyServer.Route info = new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				server.member(form);
				return view(order(form.get("orderId")));
			}
		};
		server.route("/member/order/info", info);
		server.route("/member/order/orderInfo", info);
		server.route("/member/order/drivers", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				server.member(form);
				JsonObject order = order(form.get("orderId"));
				String keywords = form.get("keywords");
				List<JsonObject> drivers = new ArrayList<JsonObject>();
				for (JsonElement grab : order.getAsJsonArray("grabs")) {
					JsonObject view = driverView(order, grab.getAsJsonObject());
					boolean matches = keywords.isEmpty() || XheyServer.str(view, "memberName").contains(keywords)
							|| XheyServer.str(view, "mobile").contains(keywords) || XheyServer.str(view, "carNo").contains(keywords);
					if (matches && (form.get("orderStatus").isEmpty() || form.get("orderStatus").equals(XheyServer.str(view, "orderStatus")))) {
						drivers.add(view);
					}
				}
				return page(drivers, form);
			}
		});
		server.route("/member/cargoOwner/bill/sure", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				server.member(form);
				JsonObject order = order(form.get("orderId"));
				boolean pick = "0".equals(form.get("billType"));
				boolean done = false;
				for (JsonElement element : order.getAsJsonArray("grabs")) {
					JsonObject grab = element.getAsJsonObject();
					if ((pick && "12".equals(XheyServer.str(grab, "status"))) || (!pick && "16".equals(XheyServer.str(grab, "status")))) {
						grab.addProperty("status", pick ? "14" : "20");
						done = true;
					}
				}
				if (!done) {
					throw new XheyServer.Fail("xh-30006", pick ? "没有待确认的提货单" : "没有待确认的回单");
				}
				updateStatus(order);
				return JsonNull.INSTANCE;
			}
		});
		server.route("/member/estimate", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				JsonObject member = server.member(form);
				JsonObject driver = server.members.get(form.get("estimatedMemberId"));
				int score = form.getInt("estimateScore", -1);
				if (driver == null || score < 0 || score > 100) {
					throw new XheyServer.Fail("xh-30007", "评价内容不完整");
				}
				if (!form.get("orderId").isEmpty()) {
					grab(order(form.get("orderId")), XheyServer.str(driver, "id")).addProperty("rated", true);
				}
				JsonObject estimate = new JsonObject();
				estimate.addProperty("estimatedMemberId", XheyServer.str(driver, "id"));
				estimate.addProperty("name", XheyServer.str(member, "memberName"));
				estimate.addProperty("time", System.currentTimeMillis());
				estimate.addProperty("score", score);
				estimate.addProperty("content", form.get("content"));
				server.estimates.add(0, estimate);
				JsonObject result = new JsonObject();
				result.addProperty("goodRate", server.goodRate(XheyServer.str(driver, "id")));
				return result;
			}
		});
		server.route("/member/estimate/list", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				server.member(form);
				List<JsonObject> items = new ArrayList<JsonObject>();
				for (JsonObject estimate : server.estimates) {
					if (XheyServer.str(estimate, "estimatedMemberId").equals(form.get("memberId"))) {
						items.add(estimate);
					}
				}
				JsonObject result = new JsonObject();
				result.add("items", page(items, form));
				result.addProperty("total", items.size());
				return result;
			}
		});
		// the driver's side, for a person acting as a driver with curl: loginName and password of the driver
		server.route("/member/driver/order/scramble", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				JsonObject driver = server.driver(form);
				JsonObject order = order(form.get("orderId"));
				if (!order.getAsJsonArray("pushed").contains(driver.get("id"))) {
					throw new XheyServer.Fail("xh-30008", "这个订单没有推送给你");
				}
				for (JsonElement grab : order.getAsJsonArray("grabs")) {
					if (XheyServer.str(grab.getAsJsonObject(), "driverId").equals(XheyServer.str(driver, "id"))) {
						throw new XheyServer.Fail("xh-30009", "你已抢过这个订单");
					}
				}
				int need = Integer.parseInt(XheyServer.str(order, "useCarNum").isEmpty() ? "1" : XheyServer.str(order, "useCarNum"));
				if (order.getAsJsonArray("grabs").size() >= need) {
					throw new XheyServer.Fail("xh-30010", "来晚了，订单已被抢完");
				}
				JsonObject grab = new JsonObject();
				grab.addProperty("driverId", XheyServer.str(driver, "id"));
				grab.addProperty("status", "10");
				order.getAsJsonArray("grabs").add(grab);
				updateStatus(order);
				server.messages.send(XheyServer.str(order, "memberId"), "20003", XheyServer.str(driver, "memberName") + " 抢了您的订单",
						XheyServer.str(order, "id"));
				return view(order);
			}
		});
		server.route("/member/driver/bill/upload", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				JsonObject driver = server.driver(form);
				JsonObject order = order(form.get("orderId"));
				JsonObject grab = grab(order, XheyServer.str(driver, "id"));
				boolean pick = "0".equals(form.get("billType"));
				byte[] bill = form.files.get("bill");
				if (bill == null) {
					throw new XheyServer.Fail("xh-30011", "请上传单据照片");
				}
				grab.addProperty(pick ? "pickBill" : "consignBill", server.keepUpload(bill));
				grab.addProperty("status", pick ? "12" : "16");
				server.messages.send(XheyServer.str(order, "memberId"), "20004",
						XheyServer.str(driver, "memberName") + (pick ? " 上传了提货单，请确认" : " 上传了回单，请确认"), XheyServer.str(order, "id"));
				return JsonNull.INSTANCE;
			}
		});
	}
}
