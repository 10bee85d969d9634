package com.pelnovio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelnovio.server.XheyServer;

import java.util.concurrent.Callable;

/**
 * The server stand-in, started once for all tests on the port that surefire's api.base names,
 * and a wait that lets the main looper run while requests travel.
 */
public class TestServer {

	private static XheyServer server;

	public static synchronized XheyServer start() throws Exception {
		if (server == null) {
			try {
				server = new XheyServer(XheyServer.DEFAULT_PORT, "stubs/server/seed.json");
				server.start();
			} catch (java.net.BindException e) {
				// the stand-in already runs on its own (see the README)
				System.out.println("using the server stand-in that runs on port " + XheyServer.DEFAULT_PORT);
			}
		}
		return server;
	}

	public static void idleUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
