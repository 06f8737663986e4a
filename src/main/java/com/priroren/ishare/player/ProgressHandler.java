/*
 * Runs on the thread whose looper created the handler and converts the player's position into seek
 * bar units.
 */
package com.priroren.ishare.player;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {

	final AudioPlayer player;

	ProgressHandler(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg) {
		if (player.player == null)
			return;

		int position = player.player.getCurrentPosition();
		int duration = player.player.getDuration();

		if (duration > 0) {
			// 計算進度（獲取進度條最大刻度＊當前音樂播放位置 ／ 當前音樂長度）
			long pos = player.seekBar.getMax() * position / duration;
			player.seekBar.setProgress((int) pos);
		}
	}
}
