/*
 * Wraps a MediaPlayer for streaming audio, with an optional SeekBar that shows playback and
 * buffering. On construction each instance starts a Timer that runs ProgressTimerTask every
 * second. That task posts to ProgressHandler, which moves the seek bar on the handler's thread.
 * load prepares synchronously and onPrepared starts playback, so a separate start call is only
 * needed after pause. stop cancels the timer and releases the player, after which the instance
 * cannot play again.
 */
package com.priroren.ishare.player;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.util.Log;
import android.widget.SeekBar;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer implements OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener {

	private Timer timer = new Timer();
	TimerTask progressTask = new ProgressTimerTask(this);
	@SuppressLint("HandlerLeak")
	Handler progressHandler = new ProgressHandler(this);
	public MediaPlayer player;
	SeekBar seekBar;

	public AudioPlayer() {
		try {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnBufferingUpdateListener(this);
			player.setOnPreparedListener(this);
		} catch (Exception e) {
			Log.e("mediaPlayer", "error", e);
		}
		// The first tick runs at once, then every 1000 ms. Without a seek bar the task still runs,
		// but it does nothing.
		timer.schedule(progressTask, 0, 1000);
	}

	public AudioPlayer(SeekBar seekBar) {
		this.seekBar = seekBar;
		try {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnBufferingUpdateListener(this);
			player.setOnPreparedListener(this);
		} catch (Exception e) {
			Log.e("mediaPlayer", "error", e);
		}
		timer.schedule(progressTask, 0, 1000);
	}

	public void start() {
		try {
			if (player != null) {
				player.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void load(String url) {
		try {
			if (player != null) {
				// reset lets one player take a new URL after earlier playback. prepare blocks the
				// calling thread until the source is ready, then onPrepared starts it.
				player.reset();
				player.setDataSource(url);
				player.prepare();// 缓冲
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pause() {
		try {
			if (player != null) {
				player.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void stop() {
		// A cancelled Timer cannot be scheduled again, so the progress updates end for good.
		timer.cancel();
		if (player != null) {
			player.stop();
			player.release();
			// Cleared so that the task, the handler and the other methods all see null and skip
			// the player.
			player = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int bufferingProgress) {
		if (seekBar != null) {
			// The buffering value is applied as is, in the bar's own units.
			seekBar.setSecondaryProgress(bufferingProgress);
		}
	}

}
