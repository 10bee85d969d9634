/*
 * Part of the stand-in for the app's server: the messages made for members. A message goes out
 * once: over the push connection when the member is connected, else it waits for the member's
 * poll of /member/getSendInfo.
 */
package com.pelnovio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

class Messages {

	private final XheyServer server;
	private final Map<String, JsonArray> waiting = new HashMap<String, JsonArray>();

	Messages(XheyServer server) {
		this.server = server;
	}

	synchronized void send(String memberId, String type, String content, String data) {
		JsonObject message = new JsonObject();
		message.addProperty("type", type);
		message.addProperty("content", content);
		message.addProperty("data", data);
		String mobile = XheyServer.str(server.members.get(memberId), "mobile");
		if (server.push != null && server.push.deliver(mobile, message.toString())) {
			XheyServer.log("pushed to " + mobile + ": " + message);
			return;
		}
		XheyServer.log("kept for " + mobile + ": " + message);
		if (!waiting.containsKey(memberId)) {
			waiting.put(memberId, new JsonArray());
		}
		waiting.get(memberId).add(message);
	}

	/** The member's waiting messages, which are then gone. */
	synchronized JsonArray take(String memberId) {
		JsonArray messages = waiting.remove(memberId);
		return messages == null ? new JsonArray() : messages;
	}
}
