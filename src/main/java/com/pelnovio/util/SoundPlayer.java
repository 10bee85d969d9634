package com.pelnovio.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

public class SoundPlayer {
	private Context context;
	private SoundPool soundPool;
	private SparseIntArray soundIds = new SparseIntArray();
	// Keys are the resource ids; values are the stream ids that play returned, which stop needs.
	private SparseIntArray streamIds = new SparseIntArray();

	public SoundPlayer(Context context, int[] soundsIds) {
		this.context = context;
		soundPool = new SoundPool(soundsIds.length, AudioManager.STREAM_MUSIC,
				100);
		// Keys are the resource ids passed in; values are the pool's sound ids used by play.
		for (int id : soundsIds) {
			soundIds.put(id, soundPool.load(context, id, 0));
		}
	}

	/**
	 * loop 0 plays once and -1 loops forever, per SoundPool.
	 */
	public void playLooped(int id, int loop) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		float audioMaxVolumn = am
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Scales playback by the current music stream volume, e.g. volume 5 of max 15 gives 0.333.
		float volumnRatio = volumnCurrent / audioMaxVolumn;
		streamIds.put(id, soundPool.play(soundIds.get(id), volumnRatio, volumnRatio,
				1/* priority */, loop, 1f/* rate */));
	}

	public void play(int id) {
		playLooped(id, 0);
	}

	public void stop(int id) {
		soundPool.stop(streamIds.get(id));
	}

	public void pause() {
		soundPool.autoPause();
	}

	public void resume() {
		soundPool.autoResume();
	}

	public void release() {
		soundPool.release();
	}
}
