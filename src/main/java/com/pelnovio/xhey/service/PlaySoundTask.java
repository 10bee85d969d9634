/*
 * Plays a raw sound through the service's SoundPlayer, skipping ids of zero or below.
 */
package com.pelnovio.xhey.service;

class PlaySoundTask implements Runnable {

	final int soundRes;
	final BGService service;

	PlaySoundTask(BGService service, int soundRes) {
		this.service = service;
		this.soundRes = soundRes;
	}

	@Override
	public void run() {
		
		if (soundRes > 0)
			service.soundPlayer.play(soundRes);
	}
}
