/*
 * Stand-in for the app's server (the real one cannot be had here). Serves each /member/... path
 * that the app calls, with real logic over in-memory data seeded from stubs/server/seed.json, and
 * answers in the app's envelope {"success","errorCode","msg","data"}. It prints one line a
 * request. It also runs the push server (PushServer). Run it alone as the README says.
 */
package com.pelnovio.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Loads the seed JSON into in-memory maps and registers the routes of AccountRoutes, OrderRoutes
 * and MemberRoutes. A /member/ request runs its Route under this object's lock and wraps the
 * returned data, or the thrown Fail, in the success/errorCode/msg/data envelope, sent with HTTP
 * status 200 in both cases. /upload/ paths return stored bytes labelled image/jpeg, including the
 * generated PNG pictures and the apk placeholder. start must run before stop, since stop uses the
 * push server that start creates.
 */
public class XheyServer {

	public static final int DEFAULT_PORT = 18080;

	/** A failed call: the envelope's errorCode and msg. */
	static class Fail extends Exception {
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	interface Route {
		JsonElement handle(Form form) throws Fail;
	}

	final Map<String, Route> routes = new HashMap<String, Route>();
	final Map<String, JsonObject> members = new HashMap<String, JsonObject>();
	final Map<String, String> tokens = new HashMap<String, String>();
	final Map<String, String> captchas = new HashMap<String, String>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final List<JsonObject> estimates = new ArrayList<JsonObject>();
	final JsonObject seed;
	final AccountRoutes accounts = new AccountRoutes(this);
	final OrderRoutes orders = new OrderRoutes(this);
	final MemberRoutes settings = new MemberRoutes(this);
	final Messages messages = new Messages(this);
	PushServer push;
	/** Seeded, so captchas come in the same order on every start (each is printed anyway). */
	private final Random random = new Random(1);
	private final HttpServer http;
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

	public XheyServer(int port, String seedPath) throws IOException {
		seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8))
				.getAsJsonObject();
		for (JsonElement member : seed.getAsJsonArray("members")) {
			members.put(member.getAsJsonObject().get("id").getAsString(), member.getAsJsonObject());
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/member/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.createContext("/upload/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serveUpload(exchange);
			}
		});
		accounts.register();
		orders.register();
		settings.register();
		// pictures and the apk that the seed data names
		for (JsonElement advert : seed.getAsJsonObject("adverts").getAsJsonArray("CargoOwnerBanner")) {
			String path = str(advert.getAsJsonObject(), "imageurl");
			uploads.put(path, picture(path.hashCode()));
		}
		for (JsonObject member : members.values()) {
			for (String field : AccountRoutes.PROFILE) {
				if (str(member, field).startsWith("/upload/")) {
					uploads.put(str(member, field), picture(str(member, field).hashCode()));
				}
			}
		}
		uploads.put(str(seed.getAsJsonObject("version"), "contentAtt"), "placeholder apk of the new version".getBytes(StandardCharsets.UTF_8));
	}

	/** A small picture of one colour, as PNG bytes. */
	static byte[] picture(int colour) throws IOException {
		BufferedImage image = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 320; x++) {
			for (int y = 0; y < 160; y++) {
				image.setRGB(x, y, colour & 0xffffff);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		XheyServer server = new XheyServer(port, args.length > 1 ? args[1] : "stubs/server/seed.json");
		server.start();
		System.out.println("server on http://127.0.0.1:" + server.getPort());
	}

	public void start() throws IOException {
		http.start();
		push = new PushServer(this);
	}

	public void stop() throws IOException {
		http.stop(0);
		push.stop();
		timer.shutdownNow();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	void route(String path, Route route) {
		routes.put(path, route);
	}

	static void log(String line) {
		System.out.println("[server] " + line);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Form form = new Form(exchange);
		JsonObject reply = new JsonObject();
		Route route = routes.get(form.path);
		try {
			if (route == null) {
				throw new Fail("xh-00404", "no such path");
			}
			JsonElement data;
			synchronized (this) {
				data = route.handle(form);
			}
			reply.addProperty("success", true);
			reply.addProperty("errorCode", "");
			reply.addProperty("msg", "");
			reply.add("data", data);
			log(form.path + " " + form.fields + " -> ok");
		} catch (Fail fail) {
			reply.addProperty("success", false);
			reply.addProperty("errorCode", fail.code);
			reply.addProperty("msg", fail.getMessage());
			log(form.path + " " + form.fields + " -> " + fail.code + " " + fail.getMessage());
		}
		send(exchange, 200, "application/json; charset=UTF-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private void serveUpload(HttpExchange exchange) throws IOException {
		byte[] data;
		synchronized (this) {
			data = uploads.get(exchange.getRequestURI().getPath());
		}
		Form.readAll(exchange.getRequestBody());
		if (data == null) {
			send(exchange, 404, "text/plain", new byte[0]);
		} else {
			send(exchange, 200, "image/jpeg", data);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	boolean checkPassword(String mobile, String password) {
		synchronized (this) {
			JsonObject member = memberByMobile(mobile);
			return member != null && str(member, "password").equals(password) && !bool(member, "frozen");
		}
	}

	/** A driver acting through the driver paths: loginName and password of the driver. */
	JsonObject driver(Form form) throws Fail {
		JsonObject driver = memberByMobile(form.get("loginName"));
		if (driver == null || !"2".equals(str(driver, "memberType")) || !str(driver, "password").equals(form.get("password"))) {
			throw new Fail("xh-10011", "司机账号或密码错误");
		}
		return driver;
	}

	/** The ids of a cargo owner's drivers. */
	JsonArray myDrivers(String ownerId) {
		JsonObject owner = members.get(ownerId);
		if (owner == null) {
			return new JsonArray();
		}
		if (!owner.has("myDrivers")) {
			owner.add("myDrivers", new JsonArray());
		}
		return owner.getAsJsonArray("myDrivers");
	}

	/** A driver as the app sees one: names of car type and length, the car, and the rating. */
	JsonObject driverView(JsonObject driver) {
		JsonObject view = accounts.view(driver);
		JsonObject car = new JsonObject();
		for (String field : new String[] { "carType", "carLength" }) {
			String name = dictName(field.equals("carType") ? "CarType" : "CarLength", str(driver, field));
			view.addProperty(field, name);
			car.addProperty(field, name);
		}
		for (String field : new String[] { "carNo", "carNoProvince", "loadAmount" }) {
			car.addProperty(field, str(driver, field));
		}
		JsonArray cars = new JsonArray();
		cars.add(car);
		view.add("cars", cars);
		view.addProperty("goodRate", goodRate(str(driver, "id")));
		return view;
	}

	/** The mean score of a driver's ratings, out of 100; the seed's rate while there are none. */
	String goodRate(String driverId) {
		int sum = 0, count = 0;
		for (JsonObject estimate : estimates) {
			if (str(estimate, "estimatedMemberId").equals(driverId)) {
				sum += estimate.get("score").getAsInt();
				count++;
			}
		}
		return count == 0 ? str(members.get(driverId), "goodRate") : String.valueOf(sum / count);
	}

	String dictName(String category, String code) {
		JsonArray items = seed.getAsJsonObject("dict").getAsJsonArray(category);
		if (items != null) {
			for (JsonElement item : items) {
				if (str(item.getAsJsonObject(), "code").equals(code)) {
					return str(item.getAsJsonObject(), "name");
				}
			}
		}
		return code;
	}

	String regionName(String code) {
		String name = regionName(seed.getAsJsonObject("dict").getAsJsonArray("area"), code);
		return name == null ? code : name;
	}

	private static String regionName(JsonArray regions, String code) {
		if (regions == null) {
			return null;
		}
		for (JsonElement element : regions) {
			JsonObject region = element.getAsJsonObject();
			if (str(region, "itemCode").equals(code)) {
				return str(region, "itemName");
			}
			String name = regionName(region.getAsJsonArray("children"), code);
			if (name != null) {
				return name;
			}
		}
		return null;
	}

	static String number(double value) {
		return value == Math.floor(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	/** After the grab window, tells the owner when too few drivers grabbed the order. */
	void checkGrabsLater(final String orderId) {
		timer.schedule(new Runnable() {
			@Override
			public void run() {
				checkGrabs(orderId);
			}
		}, seed.get("grabWindowSeconds").getAsLong(), TimeUnit.SECONDS);
	}

	public synchronized void checkGrabs(String orderId) {
		try {
			JsonObject order = orders.order(orderId);
			int need = Integer.parseInt(str(order, "useCarNum").isEmpty() ? "1" : str(order, "useCarNum"));
			int grabbed = order.getAsJsonArray("grabs").size();
			if (grabbed < need && !OrderRoutes.isHistory(order)) {
				messages.send(str(order, "memberId"), "20002", "抢单司机不足：需要" + need + "辆，已抢" + grabbed + "辆", orderId);
			}
		} catch (Fail fail) {
			log("check grabs: " + fail.getMessage());
		}
	}

	/** What waits for a member goes out over the push connection once it is up. */
	void flushMessages(String mobile) {
		JsonObject member;
		synchronized (this) {
			member = memberByMobile(mobile);
		}
		if (member != null) {
			for (JsonElement message : messages.take(str(member, "id"))) {
				if (push.deliver(mobile, message.toString())) {
					log("pushed to " + mobile + ": " + message);
				}
			}
		}
	}

	/** The member whose token the call carries; a frozen member is refused. */
	JsonObject member(Form form) throws Fail {
		String id = tokens.get(form.header("serverToken"));
		if (id == null) {
			throw new Fail("xh-00002", "请先登录");
		}
		JsonObject member = members.get(id);
		if (bool(member, "frozen")) {
			throw new Fail("xh-00001", "账号已被冻结");
		}
		return member;
	}

	JsonObject memberByMobile(String mobile) {
		for (JsonObject member : members.values()) {
			if (mobile.equals(str(member, "mobile"))) {
				return member;
			}
		}
		return null;
	}

	String newToken(String memberId) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, memberId);
		return token;
	}

	String newCaptcha(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		captchas.put(mobile, code);
		return code;
	}

	void checkCaptcha(String mobile, String captcha) throws Fail {
		if (captcha.isEmpty() || !captcha.equals(captchas.get(mobile))) {
			throw new Fail("xh-10005", "验证码错误");
		}
		captchas.remove(mobile);
	}

	/** The text of the SMS that carries a captcha, in the form the app's SmsReceiver reads. */
	public static String smsText(String code) {
		return "【好运汽】您的手机验证码是" + code + "，10分钟内有效。";
	}

	/** Keeps an uploaded file and gives the path it is served under. */
	String keepUpload(byte[] data) {
		String path = "/upload/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
		uploads.put(path, data);
		return path;
	}

	String nextId() {
		int max = 1000;
		for (String id : members.keySet()) {
			max = Math.max(max, Integer.parseInt(id));
		}
		return String.valueOf(max + 1);
	}

	static String str(JsonObject object, String name) {
		JsonElement value = object.get(name);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	static boolean bool(JsonObject object, String name) {
		JsonElement value = object.get(name);
		return value != null && value.isJsonPrimitive() && value.getAsBoolean();
	}

	static JsonPrimitive text(String value) {
		return new JsonPrimitive(value);
	}
}
