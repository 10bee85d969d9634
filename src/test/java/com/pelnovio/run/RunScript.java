package com.pelnovio.run;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.pelnovio.TestServer;

/**
 * Runs the app from its launcher with the script that -Dscript names (see the README). Not part
 * of the test run: it is started on its own with -Dtest=RunScript.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunScript {

	@Test
	public void run() throws Exception {
		TestServer.start();
		String script = new String(Files.readAllBytes(Paths.get(System.getProperty("script"))), StandardCharsets.UTF_8);
		new Phone(System.out).launch().run(script);
	}
}
