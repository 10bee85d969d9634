/*
 * Part of the stand-in for the app's server: the push server. A small XMPP server for the app's
 * Smack 3.2.1 client: a member logs in with phone and password (SASL PLAIN), binds, opens a
 * session and asks for the roster; then messages for that member arrive as
 * <message><body>{"type","content","data"}</body></message>.
 */
package com.pelnovio.server;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PushServer {

	static final int PORT = 12188;

	private final XheyServer server;
	private final ServerSocket socket;
	/** Bound sessions by the member's phone. */
	final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();

	PushServer(XheyServer server) throws IOException {
		this.server = server;
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress("127.0.0.1", PORT));
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!socket.isClosed()) {
					try {
						final Socket client = socket.accept();
						Thread session = new Thread(new Runnable() {
							@Override
							public void run() {
								new Session(client).run();
							}
						});
						session.setDaemon(true);
						session.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "push-accept");
		accept.setDaemon(true);
		accept.start();
	}

	void stop() throws IOException {
		socket.close();
		for (Session session : sessions.values()) {
			session.close();
		}
	}

	boolean deliver(String mobile, String body) {
		Session session = sessions.get(mobile);
		return session != null && session.send("<message to='" + session.jid + "' from='push@" + session.host + "' type='chat'><body>"
				+ escape(body) + "</body></message>");
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	class Session {
		final Socket client;
		Writer out;
		String host = "localhost";
		String user;
		String jid;
		boolean authed;

		Session(Socket client) {
			this.client = client;
		}

		synchronized boolean send(String xml) {
			try {
				out.write(xml);
				out.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		void close() {
			try {
				client.close();
			} catch (IOException e) {
				// closed already
			}
		}

		void run() {
			try {
				Reader in = new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8);
				out = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);
				StringBuilder buffer = new StringBuilder();
				char[] chunk = new char[4096];
				int read;
				while ((read = in.read(chunk)) != -1) {
					buffer.append(chunk, 0, read);
					String element;
					while ((element = next(buffer)) != null) {
						if (!handle(element)) {
							return;
						}
					}
				}
			} catch (IOException e) {
				// the client went away
			} finally {
				if (user != null && sessions.get(user) == this) {
					sessions.remove(user);
					XheyServer.log("push: " + user + " disconnected");
				}
				close();
			}
		}

		/** Takes the next complete top-level element (or the stream's open or close tag) off the buffer. */
		String next(StringBuilder buffer) {
			int start = buffer.indexOf("<");
			if (start < 0) {
				buffer.setLength(0);
				return null;
			}
			buffer.delete(0, start);
			if (buffer.indexOf("<?") == 0 || buffer.indexOf("<stream:stream") == 0) {
				int end = buffer.indexOf(">");
				return end < 0 ? null : cut(buffer, end + 1);
			}
			if (buffer.indexOf("</stream:stream>") == 0) {
				return cut(buffer, "</stream:stream>".length());
			}
			Matcher name = Pattern.compile("^<([\\w:]+)").matcher(buffer);
			if (!name.find()) {
				return null;
			}
			int open = buffer.indexOf(">");
			if (open < 0) {
				return null;
			}
			if (buffer.charAt(open - 1) == '/') {
				return cut(buffer, open + 1);
			}
			String close = "</" + name.group(1) + ">";
			int end = buffer.indexOf(close);
			return end < 0 ? null : cut(buffer, end + close.length());
		}

		private String cut(StringBuilder buffer, int end) {
			String element = buffer.substring(0, end);
			buffer.delete(0, end);
			return element;
		}

		boolean handle(String element) {
			if (element.startsWith("<?")) {
				return true;
			}
			if (element.startsWith("<stream:stream")) {
				Matcher to = Pattern.compile("to=[\"']([^\"']+)").matcher(element);
				if (to.find()) {
					host = to.group(1);
				}
				send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' id='"
						+ UUID.randomUUID() + "' from='" + host + "' version='1.0'><stream:features>"
						+ (authed ? "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>"
								: "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>")
						+ "</stream:features>");
				return true;
			}
			if (element.startsWith("</stream:stream")) {
				send("</stream:stream>");
				return false;
			}
			if (element.startsWith("<auth")) {
				String[] plain = new String(Base64.getDecoder().decode(text(element)), StandardCharsets.UTF_8).split("\0");
				String phone = plain.length > 1 ? plain[1] : "";
				String password = plain.length > 2 ? plain[2] : "";
				if (server.checkPassword(phone, password)) {
					authed = true;
					user = phone;
					send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
				} else {
					XheyServer.log("push: login refused for " + phone);
					send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
				}
				return true;
			}
			if (element.startsWith("<iq")) {
				String id = attribute(element, "id");
				if (element.contains("urn:ietf:params:xml:ns:xmpp-bind") && authed) {
					Matcher resource = Pattern.compile("<resource>([^<]*)</resource>").matcher(element);
					jid = user + "@" + host + "/" + (resource.find() ? resource.group(1) : "app");
					send("<iq id='" + id + "' type='result'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + escape(jid)
							+ "</jid></bind></iq>");
					Session old = sessions.put(user, this);
					if (old != null && old != this) {
						old.close();
					}
					XheyServer.log("push: " + user + " connected as " + jid);
					server.flushMessages(user);
				} else if (element.contains("jabber:iq:roster") && authed) {
					send("<iq id='" + id + "' type='result'><query xmlns='jabber:iq:roster'/></iq>");
				} else if (element.contains("urn:ietf:params:xml:ns:xmpp-session") && authed) {
					send("<iq id='" + id + "' type='result'/>");
				} else {
					// no legacy login or other services here
					send("<iq id='" + id + "' type='error'><error type='cancel'><service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
				}
			}
			// presence and anything else needs no answer
			return true;
		}
	}

	static String attribute(String element, String name) {
		Matcher value = Pattern.compile(name + "=[\"']([^\"']*)").matcher(element);
		return value.find() ? value.group(1) : "";
	}

	static String text(String element) {
		return element.substring(element.indexOf('>') + 1, element.lastIndexOf('<'));
	}
}
