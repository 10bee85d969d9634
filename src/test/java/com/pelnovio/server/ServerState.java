/*
 * Gives tests read access to the test server's members, captchas, uploads, suggestions, orders and
 * events. It also lets them stop or restart the push server and take a route out and put it back.
 * Most readers hold the server's monitor while they read.
 */
package com.pelnovio.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What the tests read of the server stand-in's data.
 */
public class ServerState {

	public static JsonObject member(XheyServer server, String mobile) {
		synchronized (server) {
			return server.memberByMobile(mobile);
		}
	}

	public static String captcha(XheyServer server, String mobile) {
		synchronized (server) {
			return server.captchas.get(mobile);
		}
	}

	public static int uploads(XheyServer server) {
		synchronized (server) {
			return server.uploads.size();
		}
	}

	public static JsonObject lastSuggestion(XheyServer server) {
		synchronized (server) {
			// Returns the newest suggestion from the end of the list; an empty list throws.
			return server.settings.suggestions.get(server.settings.suggestions.size() - 1);
		}
	}

	public static String lastOrderId(XheyServer server) {
		synchronized (server) {
			// Returns the id of the order at index 0; an empty order list throws.
			return server.orders.orders.get(0).get("id").getAsString();
		}
	}

	public static int events(XheyServer server) {
		synchronized (server) {
			return server.settings.events.size();
		}
	}

	public static boolean pushConnected(XheyServer server, String mobile) {
		// Reads server.push, so the push server must be running; after stopPush the field is null.
		return server.push.sessions.containsKey(mobile);
	}

	/** The push server goes down; messages then wait for the app's poll. */
	public static void stopPush(XheyServer server) throws Exception {
		server.push.stop();
		server.push = null;
	}

	public static void startPush(XheyServer server) throws Exception {
		server.push = new PushServer(server);
	}

	/**
	 * The map is static, so a removed route is kept across servers until mendPath takes it. A path
	 * with no route stores null.
	 */
	private static final Map<String, XheyServer.Route> broken = new HashMap<String, XheyServer.Route>();

	/** The path answers with an error until mendPath puts its route back. */
	public static void breakPath(XheyServer server, String path) {
		synchronized (server) {
			broken.put(path, server.routes.remove(path));
		}
	}

	public static void mendPath(XheyServer server, String path) {
		server.route(path, broken.remove(path));
	}
}
