/*
 * Part of the stand-in for the app's server: members and their accounts (login, register,
 * captcha, password, the cargo owner's profile).
 */
package com.pelnovio.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

class AccountRoutes {

	/** Profile fields that a cargo owner must fill before the profile counts as full. */
	static final String[] PROFILE = { "memberName", "companyName", "headPic", "licensePic", "idcardFrontPic",
			"idcardBackPic", "shopPic" };

	private final XheyServer server;

	AccountRoutes(XheyServer server) {
		this.server = server;
	}

	void register() {
		server.route("/member/login", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				JsonObject member = server.memberByMobile(form.get("loginName"));
				if (member == null) {
					throw new XheyServer.Fail("xh-10012", "该手机号尚未注册");
				}
				if (!XheyServer.str(member, "password").equals(form.get("password"))) {
					throw new XheyServer.Fail("xh-10011", "密码错误");
				}
				if (XheyServer.bool(member, "frozen")) {
					throw new XheyServer.Fail("xh-00001", "账号已被冻结");
				}
				JsonObject token = new JsonObject();
				token.addProperty("access_token", server.newToken(XheyServer.str(member, "id")));
				token.add("userInfo", view(member));
				return token;
			}
		});
		server.route("/member/sms/captcha", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				String mobile = form.get("mobile");
				if (!mobile.matches("1\\d{10}")) {
					throw new XheyServer.Fail("xh-10003", "手机号格式不正确");
				}
				XheyServer.log("SMS to " + mobile + ": " + XheyServer.smsText(server.newCaptcha(mobile)));
				return JsonNull.INSTANCE;
			}
		});
		server.route("/member/register", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				String mobile = form.get("mobile");
				if (server.memberByMobile(mobile) != null) {
					throw new XheyServer.Fail("xh-10004", "该手机号已注册");
				}
				server.checkCaptcha(mobile, form.get("captcha"));
				if (form.get("password").length() < 6) {
					throw new XheyServer.Fail("xh-10006", "密码至少6位");
				}
				JsonObject member = new JsonObject();
				member.addProperty("id", server.nextId());
				member.addProperty("mobile", mobile);
				member.addProperty("password", form.get("password"));
				member.addProperty("memberType", form.get("memberType"));
				member.addProperty("inviteCode", form.get("inviteCode"));
				server.members.put(XheyServer.str(member, "id"), member);
				return JsonNull.INSTANCE;
			}
		});
		server.route("/member/password/update", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				JsonObject member = server.memberByMobile(form.get("mobile"));
				if (member == null) {
					throw new XheyServer.Fail("xh-10012", "该手机号尚未注册");
				}
				server.checkCaptcha(form.get("mobile"), form.get("captcha"));
				if (form.get("password").length() < 6) {
					throw new XheyServer.Fail("xh-10006", "密码至少6位");
				}
				member.addProperty("password", form.get("password"));
				return JsonNull.INSTANCE;
			}
		});
		server.route("/member/cargoOwner/cargoOwnerInfo", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				server.member(form);
				JsonObject member = server.members.get(form.get("id"));
				if (member == null) {
					throw new XheyServer.Fail("xh-10012", "没有这个会员");
				}
				return view(member);
			}
		});
		server.route("/member/cargoOwner/update", new XheyServer.Route() {
			@Override
			public JsonElement handle(Form form) throws XheyServer.Fail {
				JsonObject member = server.member(form);
				for (String field : new String[] { "nickName", "memberName", "companyName" }) {
					if (!form.get(field).isEmpty()) {
						member.addProperty(field, form.get(field));
					}
				}
				for (Map.Entry<String, byte[]> file : form.files.entrySet()) {
					// headPicFile is kept as headPic, and so on
					String field = file.getKey().replaceAll("File$", "");
					member.addProperty(field, server.keepUpload(file.getValue()));
				}
				return JsonNull.INSTANCE;
			}
		});
	}

	/** A member as the app sees it: no password, and the audit state of its profile. */
	JsonObject view(JsonObject member) {
		JsonObject view = member.deepCopy();
		view.remove("password");
		view.remove("frozen");
		StringBuilder missing = new StringBuilder();
		for (String field : PROFILE) {
			if (XheyServer.str(member, field).isEmpty()) {
				missing.append(missing.length() > 0 ? "," : "").append(field);
			}
		}
		view.addProperty("isAudit", missing.length() > 0 ? "2" : "1");
		view.addProperty("nonAudits", missing.toString());
		view.addProperty("driverCounts", String.valueOf(server.myDrivers(XheyServer.str(member, "id")).size()));
		return view;
	}
}
