/*
 * Runnable posted by TtsPlayer.speak that hands one text to the player's synthesizer on the TTS
 * handler thread.
 */
package com.pelnovio.xhey.location;

class SpeakTask implements Runnable {

	final String text;
	final TtsPlayer player;

	SpeakTask(TtsPlayer player,
			String text) {
		this.player = player;
		this.text = text;
	}

	@Override
	public void run() {
		if (player.synthesizer.speak(text) != 0) {
		}
	}
}
