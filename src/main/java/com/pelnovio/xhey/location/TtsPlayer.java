/*
 * Reads text aloud through a Baidu SpeechSynthesizer on the music audio stream. The constructor
 * sets the credentials and default voice parameters, then starts a dedicated HandlerThread. speak
 * posts a SpeakTask to that thread, so synthesis runs off the caller's thread and texts are spoken
 * one after another in post order. release quits the thread, so tasks still queued are dropped and
 * later speak calls no longer run. The synthesizer listener callbacks do nothing.
 */
package com.pelnovio.xhey.location;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechError;

public class TtsPlayer implements SpeechSynthesizerListener {

	// apikey和secretkey是在线合成访问合成引擎鉴权验证的重要信息。
	private static final String appKey = "YOUR_API_KEY";
	private static final String secretKey = "YOUR_SECRET_KEY";
	private HandlerThread thread;
	private Handler handler;

	// =============初始化====================================
	SpeechSynthesizer synthesizer;

	public TtsPlayer(Context context) {
		// 创建实例并设置回调监听
		synthesizer = new SpeechSynthesizer(context, "holder", this);
		// 设置鉴权信息
		synthesizer.setApiKey(appKey, secretKey);
		synthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		setDefaultParams();
		thread = new HandlerThread("tts_thread");
		thread.start();
		// The handler is bound to the new thread's looper, so it must be created after start so
		// that the looper exists.
		handler = new Handler(thread.getLooper());
	}

	private void setDefaultParams() {
		synthesizer.setParam("per", "0");
		synthesizer.setParam("vol", "5");// 设置合成的音量
		synthesizer.setParam("spd", "5");// 设置合成的语速
		synthesizer.setParam("pit", "5");// 设置合成的语调
		synthesizer.setParam("aue", "1");// 设置Tts的编码
		synthesizer.setParam("rate", "4");
	}

	/**
	 * 释放资源
	 */
	public void release() {
		thread.quit();
	}

	/**
	 * 朗读
	 * 
	 * @param content
	 */
	public void speak(String content) {
		handler.post(new SpeakTask(this, content));
	}

	/**
	 * Appends the numeric code in parentheses to the library's description, so code 5 becomes the
	 * description followed by "(5)".
	 */
	private String describeError(int i) {
		return SpeechError.errorDescription(i) + "(" + i + ")";
	}

	@Override
	public void onBufferProgressChanged(SpeechSynthesizer arg0, int arg1) {

	}

	@Override
	public void onCancel(SpeechSynthesizer arg0) {

	}

	@Override
	public void onError(SpeechSynthesizer arg0, SpeechError arg1) {

	}

	@Override
	public void onNewDataArrive(SpeechSynthesizer arg0, byte[] arg1, boolean arg2) {

	}

	@Override
	public void onSpeechFinish(SpeechSynthesizer arg0) {

	}

	@Override
	public void onSpeechPause(SpeechSynthesizer arg0) {

	}

	@Override
	public void onSpeechProgressChanged(SpeechSynthesizer arg0, int arg1) {

	}

	@Override
	public void onSpeechResume(SpeechSynthesizer arg0) {

	}

	@Override
	public void onSpeechStart(SpeechSynthesizer arg0) {

	}

	@Override
	public void onStartWorking(SpeechSynthesizer arg0) {

	}

}
