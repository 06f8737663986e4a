/*
 * Runs on the Timer thread once a second. It asks the handler to refresh the seek bar only while
 * audio plays and the user is not pressing the bar.
 */
package com.priroren.ishare.player;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

	final AudioPlayer player;

	ProgressTimerTask(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {

		try {
			if (player.player != null && player.seekBar != null && player.player.isPlaying() && !player.seekBar.isPressed()) {
				player.progressHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
		}
	}
}
