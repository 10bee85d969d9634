package com.pelnovio.util;

import android.util.Log;

/**
 * Log output: debug at the debug level; info, log and record (the push connection's history)
 * at the info level.
 */
public class Logger {

	public static String TAG = "xhey";

	/**
	 * String.valueOf lets a null message print as "null" rather than reach Log.
	 */
	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	/**
	 * Uses the info level with a "record: " prefix to mark connection history.
	 */
	public static void record(String tag, String msg) {
		Log.i(tag, "record: " + msg);
	}
}
