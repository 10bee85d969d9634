/*
 * Stand-in for the app's server (the real one cannot be had here). Serves each /member/... path
 * that the app calls, with real logic over in-memory data seeded from stubs/server/seed.json, and
 * answers in the app's envelope {"success","errorCode","msg","data"}. It prints one line a
 * request. Run it alone with: mvn -q test-compile exec:java (see the README).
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

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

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

	private final Map<String, Route> routes = new HashMap<String, Route>();
	final Map<String, JsonObject> members = new HashMap<String, JsonObject>();
	final Map<String, String> tokens = new HashMap<String, String>();
	final Map<String, String> captchas = new HashMap<String, String>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final JsonObject seed;
	private final Random random = new Random();
	private final HttpServer http;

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
		new AccountRoutes(this).register();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		XheyServer server = new XheyServer(port, args.length > 1 ? args[1] : "stubs/server/seed.json");
		server.start();
		System.out.println("server on http://127.0.0.1:" + server.getPort());
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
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
	static String smsText(String code) {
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

	static JsonArray array(Iterable<JsonObject> items) {
		JsonArray array = new JsonArray();
		for (JsonObject item : items) {
			array.add(item);
		}
		return array;
	}
}
