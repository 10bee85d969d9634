/*
 * Static helpers that start this app's services with one action each; the action strings and extra
 * keys are the contract read by PushService and PullService and by receivers of their broadcasts.
 * Every intent gets setPackage, so only components of the calling app can receive it.
 */
package com.pelnovio.push;

import android.content.Context;
import android.content.Intent;

public class PushActions {
	/**
	 * Read by PushService on ACTION_CONNECT and stored in its shared preferences; PushService
	 * removes them again on ACTION_DISCONNECT.
	 */
	public static final String ACCOUNT_EXTRA = "com.pelnovio.push.extra.account";
	public static final String PASSWORD_EXTRA = "com.pelnovio.push.password";
	public static final String TOKEN_EXTRA = "com.pelnovio.push.token";

	public static final String ACTION_CONNECT = "com.pelnovio.push.CONNECT";
	public static final String ACTION_RECONNECT = "com.pelnovio.push.RECONNECT";
	public static final String ACTION_DISCONNECT = "com.pelnovio.push.DISCONNECT";
	/**
	 * Handled in PullService.onStartCommand, where START wakes its parked poll thread.
	 */
	public static final String ACTION_PULL_START = "com.pelnovio.pull.info.start";
	public static final String ACTION_PULL_STOP = "com.pelnovio.pull.info.stop";
	/**
	 * Broadcast by both services to this package, with the payload string under EXTRA_MSG_VALUE.
	 */
	public static final String ACTION_MESSAGE_RECEIVE = "com.pelnovio.message.receive";
   public static final String ACTION_MESSAGE_CLICK = "com.pelnovio.message.click";
   public static final String EXTRA_MSG_VALUE = "msg.value";

	public static void connect(Context context, String account, String password, String token) {
		Intent intent = new Intent(ACTION_CONNECT);
		intent.putExtra(ACCOUNT_EXTRA, account);
		intent.putExtra(PASSWORD_EXTRA, password);
		intent.putExtra(TOKEN_EXTRA, token);
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}
	
	public static void reconnect(Context context) {
		Intent intent = new Intent(ACTION_RECONNECT);
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}

	public static void disconnect(Context context) {
		Intent intent = new Intent(ACTION_DISCONNECT);
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}
	
	public static void startPullInfo(Context context) {
		Intent intent = new Intent(ACTION_PULL_START);
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}

	public static void stopPullInfo(Context context) {
		Intent intent = new Intent(ACTION_PULL_STOP);
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}

}
