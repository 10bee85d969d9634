/*
 * Stand-in for the Baidu speech SDK (an outside service that cannot be had here).
 */
package com.baidu.speechsynthesizer.publicutility;

public class SpeechError {

	public static String errorDescription(int code) {
		return "speech error";
	}
}
