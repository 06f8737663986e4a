/*
 * Shows a short-lived in-app popup for a push: it animates the prompt in, plays the default
 * notification sound and closes itself through a delayed message on dismissHandler. That message
 * fires 1.5 s after ScheduleDismissListener is called back, or 3.5 s after a failed sound or a
 * return from pause. A tap on the content navigates and closes at once. Every finish() first
 * cancels any pending dismiss.
 */
package com.priroren.ishare.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.PushMessageInfo;

@SuppressLint("HandlerLeak")
public class PushDialogActivity extends Activity {
	private int exitViewId = 0;
	/**
	 * Message code posted to and removed from dismissHandler; scheduling and cancelling must use
	 * this same value.
	 */
	int dismissMessage = 10;
	/**
	 * Set on pause so onResume knows a dismiss was cancelled and must be posted again.
	 */
	private boolean dismissRemovedOnPause = false;

	Handler dismissHandler = new PushDismissHandler(this);

	// lets the animation listener finish without going through the animated finish()
	static void finishWithoutAnimation(PushDialogActivity activity) {
		activity.superFinish();
	}

	private void animateViewIn(int viewId, Listener<Void, Void> listener) {
		View v = findViewById(viewId);
		v.setVisibility(View.VISIBLE);

		Animation anim = AnimationUtils.loadAnimation(this, R.anim.pop_in);
		anim.setAnimationListener(new ShowAnimationListener(this, listener));
		v.startAnimation(anim);
	}

	private void animateViewOut(int viewId, Listener<Void, Void> listener) {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.pop_out);
		anim.setAnimationListener(new HideAnimationListener(this, listener));
		findViewById(viewId).startAnimation(anim);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final PushMessageInfo msg = (PushMessageInfo) getIntent().getSerializableExtra("data");
		if (msg == null) {
			finish();
		} else {
			setContentView(R.layout.push_dialog_view);
			findViewById(R.id.contentLayout).setOnClickListener(new PushDialogClickListener(PushDialogActivity.this, msg));

			showReplyPrompt(msg);

			// The sound plays once on the ring stream, and the player releases itself when
			// playback completes.
			try{
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);  
				MediaPlayer mMediaPlayer = new MediaPlayer();  
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				mMediaPlayer.setDataSource(PushDialogActivity.this, notification);  
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);  
				mMediaPlayer.setLooping(false);  
				mMediaPlayer.prepare();  
				mMediaPlayer.start(); 
			} catch (Exception e) {
				// the notification sound could not be played; dismiss later
				dismissHandler.sendEmptyMessageDelayed(dismissMessage, 3500);
			}
		}

	}

	private void showReplyPrompt(PushMessageInfo msg) {
		((TextView) findViewById(R.id.message)).setText("你有一条新的作品回复消息，点击查看");

		animateViewIn(R.id.replyLayout, new ScheduleDismissListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (dismissRemovedOnPause) {
			dismissRemovedOnPause = false;
			dismissHandler.sendEmptyMessageDelayed(dismissMessage, 3500);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		//重新进入暂停计数
		dismissRemovedOnPause = true;
		// Removing the pending dismiss keeps the popup from closing while hidden; onResume
		// restarts a full 3.5 s wait.
		dismissHandler.removeMessages(dismissMessage);
	}

	@Override
	public synchronized void finish() {
		dismissHandler.removeMessages(dismissMessage);

		// With exitViewId 0 the activity closes at once; otherwise that view animates out and
		// FinishAfterAnimationListener completes the finish.
		if (exitViewId == 0) {
			super.finish();
		} else {
			animateViewOut(exitViewId, new FinishAfterAnimationListener(this));
		}
	}

	/**
	 * Calls the platform finish directly, so the animated override is not entered again.
	 */
	private void superFinish() {
		super.finish();
	}
}
