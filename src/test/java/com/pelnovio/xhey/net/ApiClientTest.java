/*
 * Calls the network client's phone login against the test server and records what reaches the
 * callback. login blocks in TestServer.idleUntil until onSuccessResult or onFailed sets the first
 * slot. A wrong password must arrive at onFailed with the server's code and message.
 */
package com.pelnovio.xhey.net;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pelnovio.TestServer;
import com.pelnovio.util.JsonUtils;
import com.pelnovio.xhey.entity.TokenInfo;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

	/**
	 * Slot 0 holds ok or the failure code, slot 1 the message; null in slot 0 means no callback
	 * yet.
	 */
	private final String[] result = new String[2];

	@Before
	public void startServer() throws Exception {
		TestServer.start();
	}

	private void login(String phone, String password) throws Exception {
		ApiClient client = ApiClient.create(RuntimeEnvironment.getApplication(), "test");
		client.loginByPhone(phone, password, new ResponseHandler.ResponseCallback<TokenInfo>() {
			@Override
			public TokenInfo asDataObject(String json) {
				return JsonUtils.fromJson(TokenInfo.class, json);
			}

			@Override
			public void onSuccessResult(TokenInfo data) {
				result[0] = "ok";
			}

			@Override
			public void onFailed(String code, String message) {
				result[0] = code;
				result[1] = message;
			}
		});
		TestServer.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return result[0] != null;
			}
		});
	}

	@Test
	public void aWrongPasswordReachesOnFailedWithTheServersCode() throws Exception {
		login("13800000001", "654321");
		assertEquals("xh-10011", result[0]);
		assertEquals("密码错误", result[1]);
	}
}
