/*
 * Relays the end of an item animation to the adapter's animation callback, passing along the view,
 * position, checkbox, item view and text view captured when this listener was built. Nothing
 * happens when the adapter's data or callback is null, and start and repeat events are ignored.
 */
package com.priroren.ishare.file;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.TextView;

class AnimationEndListener implements Animation.AnimationListener {
	/**
	 * The adapter is reached through host when the animation ends, so a callback set after this
	 * listener was built is still used.
	 */
	final PadClickListener host;

	private final int position;
	private final View view;
	private final CheckBox checkBox;
	private final View itemView;
	private final TextView textView;
	AnimationEndListener(PadClickListener host,View view, int position,
						 CheckBox checkBox, View itemView,
						 TextView textView) {
		this.host = host;
		this.view = view;
		this.position = position;
		this.checkBox = checkBox;
		this.itemView = itemView;
		this.textView = textView;
	}
	@SuppressLint("NewApi")
	@Override
	public void onAnimationEnd(Animation arg0) {
		// 执行完成
		if (host.adapter.data != null) {
			// 回调已设置时通知动画结束
			if (host.adapter.animationCallback != null) {
				host.adapter.animationCallback.onAnimationFinished(view, position, checkBox, itemView,
						textView);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}
	@Override
	public void onAnimationStart(Animation arg0) {
	}
}
