package com.priroren.ishare.push;

import android.view.animation.Animation;

import com.priroren.ishare.pojo.Listener;

/**
 * End of the dialog's pop-in (and, through HideAnimationListener, pop-out) animation: hands over
 * to the wrapped listener.
 */
class ShowAnimationListener implements Animation.AnimationListener {
	final PushDialogActivity activity;
	final Listener<Void, Void> listener;

	ShowAnimationListener(PushDialogActivity activity, Listener<Void, Void> listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (listener != null) {
			listener.onCallBack(null, null);
		}
	}
}
