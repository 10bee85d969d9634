/*
 * Part of the stand-in for the app's server: a cargo owner's common addresses and drivers, the
 * dictionaries, banners, questions, suggestions, version, usage events and pulled messages, and
 * two paths for the person who runs it: changing a dictionary and publishing a version.
 */
package com.pelnovio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

class MemberRoutes {

	private final XheyServer server;
	final List<JsonObject> addresses = new ArrayList<JsonObject>();
	final List<JsonObject> suggestions = new ArrayList<JsonObject>();
	final List<JsonObject> events = new ArrayList<JsonObject>();
	private int lastAddressId = 7000;

	MemberRoutes(XheyServer server) {
		this.server = server;
	}

	/** A region as "code|name", the form the app's RegionInfo.parse reads. */
	private String region(String code) {
		return code.isEmpty() ? "" : code + "|" + server.regionName(code);
	}

	private JsonObject address(Form form, String memberId) throws XheyServer.Fail {
		for (JsonObject address : addresses) {
			if (XheyServer.str(address, "id").equals(form.get("id")) && XheyServer.str(address, "memberId").equals(memberId)) {
				return address;
			}
		}
		throw new XheyServer.Fail("xh-40001", "地址不存在");
	}

	private void fill(JsonObject address, Form form) throws XheyServer.Fail {
		if (form.get("province").isEmpty() || form.get("city").isEmpty()) {
			throw new XheyServer.Fail("xh-40002", "请选择城市");
		}
		address.addProperty("province", region(form.get("province")));
		address.addProperty("city", region(form.get("city")));
		address.addProperty("county", region(form.get("country")));
		address.addProperty("address", form.get("address"));
	}

	void register() {
		server.route("/member/address/get", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				String memberId = XheyServer.str(server.member(form), "id");
				JsonArray mine = new JsonArray();
				for (JsonObject address : addresses) {
					if (XheyServer.str(address, "memberId").equals(memberId)) {
						mine.add(address);
					}
				}
				return mine;
			}
		});
		server.route("/member/address/add", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				JsonObject address = new JsonObject();
				address.addProperty("memberId", XheyServer.str(server.member(form), "id"));
				fill(address, form);
				address.addProperty("id", String.valueOf(++lastAddressId));
				addresses.add(address);
				return XheyServer.text(XheyServer.str(address, "id"));
			}
		});
		server.route("/member/address/update", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				fill(address(form, XheyServer.str(server.member(form), "id")), form);
				return JsonNull.INSTANCE;
			}
		});
		server.route("/member/address/delete", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				addresses.remove(address(form, XheyServer.str(server.member(form), "id")));
				return JsonNull.INSTANCE;
			}
		});
		server.route("/member/cargoOwner/myDrivers", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				server.member(form);
				String keyword = form.get("drvierMobile");
				List<JsonObject> drivers = new ArrayList<JsonObject>();
				for (JsonElement id : server.myDrivers(form.get("cargoOwnerId"))) {
					JsonObject driver = server.members.get(id.getAsString());
					boolean matches = keyword.isEmpty() || XheyServer.str(driver, "mobile").contains(keyword)
							|| XheyServer.str(driver, "memberName").contains(keyword) || XheyServer.str(driver, "carNo").contains(keyword);
					if (matches) {
						drivers.add(server.driverView(driver));
					}
				}
				return server.orders.page(drivers, form);
			}
		});
		server.route("/member/cargoOwner/saveMyDriver", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				String ownerId = XheyServer.str(server.member(form), "id");
				JsonObject driver = server.members.get(form.get("driverId"));
				if (driver == null || !"2".equals(XheyServer.str(driver, "memberType"))) {
					throw new XheyServer.Fail("xh-10013", "该司机尚未注册");
				}
				JsonArray mine = server.myDrivers(ownerId);
				if (mine.contains(driver.get("id"))) {
					throw new XheyServer.Fail("xh-40003", "已经是您的司机");
				}
				mine.add(driver.get("id"));
				return JsonNull.INSTANCE;
			}
		});
		server.route("/member/cargoOwner/delMyDriver", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				server.myDrivers(XheyServer.str(server.member(form), "id")).remove(XheyServer.text(form.get("driverId")));
				return JsonNull.INSTANCE;
			}
		});
		server.route("/member/driver/searchDriverInfo", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				server.member(form);
				JsonObject driver = server.memberByMobile(form.get("mobile"));
				if (driver == null || !"2".equals(XheyServer.str(driver, "memberType"))) {
					throw new XheyServer.Fail("xh-10013", "该手机号还没有注册为司机");
				}
				return server.driverView(driver);
			}
		});
		server.route("/member/findCarPosition", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				server.member(form);
				JsonObject driver = server.members.get(form.get("memberId"));
				if (driver == null || XheyServer.str(driver, "latitude").isEmpty()) {
					throw new XheyServer.Fail("xh-40004", "暂时没有该车辆的位置");
				}
				JsonObject position = new JsonObject();
				for (String field : new String[] { "latitude", "longitude" }) {
					position.addProperty(field, XheyServer.str(driver, field));
				}
				position.addProperty("province", server.regionName(XheyServer.str(driver, "province")));
				position.addProperty("city", server.regionName(XheyServer.str(driver, "city")));
				return position;
			}
		});
		server.route("/member/settings/saveSuggest", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				server.member(form);
				if (form.get("content").trim().isEmpty()) {
					throw new XheyServer.Fail("xh-40005", "请填写反馈内容");
				}
				JsonObject suggestion = new JsonObject();
				suggestion.addProperty("memberId", form.get("memberId"));
				suggestion.addProperty("content", form.get("content"));
				suggestion.add("device", JsonParser.parseString(form.get("rf1").isEmpty() ? "{}" : form.get("rf1")));
				suggestions.add(suggestion);
				return JsonNull.INSTANCE;
			}
		});
		server.route("/member/settings/commonQuestion", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				List<JsonObject> questions = new ArrayList<JsonObject>();
				for (JsonElement question : server.seed.getAsJsonArray("questions")) {
					questions.add(question.getAsJsonObject());
				}
				return server.orders.page(questions, form);
			}
		});
		server.route("/member/getAdvent", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				JsonElement banners = server.seed.getAsJsonObject("adverts").get(form.get("code"));
				return banners == null ? new JsonArray() : banners;
			}
		});
		server.route("/member/dict/items", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				JsonElement items = server.seed.getAsJsonObject("dict").get(form.get("categoryCode"));
				if (items == null) {
					throw new XheyServer.Fail("xh-40006", "没有这个分类");
				}
				return items;
			}
		});
		server.route("/member/getVersion", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				return server.seed.getAsJsonObject("version");
			}
		});
		server.route("/member/event/report", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				server.member(form);
				for (JsonElement event : JsonParser.parseString(form.get("events")).getAsJsonArray()) {
					JsonObject kept = event.getAsJsonObject();
					kept.addProperty("memberId", form.get("memberId"));
					events.add(kept);
				}
				return JsonNull.INSTANCE;
			}
		});
		server.route("/member/getSendInfo", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				server.member(form);
				JsonObject member = server.memberByMobile(form.get("loginName"));
				return member == null ? new JsonArray() : server.messages.take(XheyServer.str(member, "id"));
			}
		});
		// for the person who runs the server: a dictionary item added or renamed, and a version published
		server.route("/member/admin/dict/put", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				JsonArray items = server.seed.getAsJsonObject("dict").getAsJsonArray(form.get("categoryCode"));
				if (items == null || items.isJsonNull() || form.get("code").isEmpty()) {
					throw new XheyServer.Fail("xh-40006", "没有这个分类");
				}
				JsonObject item = null;
				for (JsonElement element : items) {
					if (XheyServer.str(element.getAsJsonObject(), "code").equals(form.get("code"))) {
						item = element.getAsJsonObject();
					}
				}
				if (item == null) {
					item = new JsonObject();
					item.addProperty("code", form.get("code"));
					items.add(item);
				}
				item.addProperty("name", form.get("name"));
				for (JsonObject member : server.members.values()) {
					server.messages.send(XheyServer.str(member, "id"), "80001", form.get("categoryCode"), "");
				}
				return JsonNull.INSTANCE;
			}
		});
		server.route("/member/admin/version", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				JsonObject version = server.seed.getAsJsonObject("version");
				for (String field : new String[] { "code", "name", "forcedUp", "description" }) {
					if (!form.get(field).isEmpty()) {
						version.addProperty(field, form.get(field));
					}
				}
				return version;
			}
		});
	}
}
