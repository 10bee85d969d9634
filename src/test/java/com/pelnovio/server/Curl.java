package com.pelnovio.server;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A person acting on the server stand-in with curl: a form posted to a path, the reply's data.
 */
public class Curl {

	/** Fields as name, value pairs; "serverToken" goes as the header of that name. */
	public static JsonObject post(String path, String... fields) throws Exception {
		return send(path, null, fields);
	}

	/** A driver's bill photo, posted as the file part "bill". */
	public static JsonObject upload(String path, byte[] bill, String... fields) throws Exception {
		return send(path, bill, fields);
	}

	/**
	 * Fields must come in name, value pairs, because an odd count reads past the array's end. For
	 * example, post("/a", "x", "1", "serverToken", "t", "y", "a b") sends the header serverToken:
	 * t with the body x=1&y=a+b.
	 */
	private static JsonObject send(String path, byte[] bill, String... fields) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + XheyServer.DEFAULT_PORT + path).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		StringBuilder form = new StringBuilder();
		String boundary = "----curl";
		if (bill != null) {
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		}
		for (int i = 0; i < fields.length; i += 2) {
			if (fields[i].equals("serverToken")) {
				connection.setRequestProperty("serverToken", fields[i + 1]);
			} else if (bill == null) {
				// Pairs are joined with & and each value is URL-encoded as UTF-8. No Content-Type
				// is set here, so HttpURLConnection sends its form-urlencoded default.
				form.append(form.length() > 0 ? "&" : "").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			} else {
				// Multipart values are written raw, each in its own part opened by the boundary
				// line.
				form.append("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n");
			}
		}
		OutputStream out = connection.getOutputStream();
		if (bill == null) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		} else {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			// The bill part follows the field parts, and the closing --boundary-- line ends the
			// body.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"bill\"; filename=\"bill.png\"\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			out.write(bill);
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		out.close();
		// An HTTP error status makes getInputStream throw, so a failed call reaches the test as an
		// exception rather than as a reply.
		InputStream in = connection.getInputStream();
		JsonObject reply = JsonParser.parseString(new String(Form.readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
		in.close();
		return reply;
	}
}
