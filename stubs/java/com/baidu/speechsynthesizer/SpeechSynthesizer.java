/*
 * Stand-in for the Baidu speech SDK (an outside service that cannot be had here): speak() makes no
 * sound; it tells the listener that speech started and finished, and answers 0 (done).
 */
package com.baidu.speechsynthesizer;

import android.content.Context;

public class SpeechSynthesizer {

	private final SpeechSynthesizerListener listener;

	public SpeechSynthesizer(Context context, String license, SpeechSynthesizerListener listener) {
		this.listener = listener;
	}

	public void setApiKey(String apiKey, String secretKey) {
	}

	public void setAudioStreamType(int type) {
	}

	public void setParam(String key, String value) {
	}

	public int speak(String text) {
		listener.onSpeechStart(this);
		listener.onSpeechFinish(this);
		return 0;
	}
}
