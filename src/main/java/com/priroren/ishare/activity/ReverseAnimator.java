/*
 * Runs a ValueAnimator over the radius and redraws the RevealColorView circle at the fixed center
 * on each frame. addReverseListener wraps a ReverseListener so it hears the start and, at the end,
 * whether a cancel came first. Add the listener before start to catch the start callback.
 */
package com.priroren.ishare.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import com.priroren.ishare.view.RevealColorView;

/**
 * 颜色扩散的反向动画：以(x, y)为圆心的色圆半径从endRadius收回到startRadius
 */
public class ReverseAnimator {
	private final RevealColorView view;
	private final int centerX, centerY;
	private final ValueAnimator animator;
	private boolean canceled = false;

	private ReverseAnimator(RevealColorView view, int x, int y, int startRadius, int endRadius) {
		this.view = view;
		this.centerX = x;
		this.centerY = y;
		// Values run downward, from endRadius to startRadius; with 400 and 0, the circle shrinks
		// from radius 400 to 0.
		animator = ValueAnimator.ofFloat(endRadius, startRadius);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ReverseAnimator.this.view.setRevealCircle(centerX, centerY, (Float) animation.getAnimatedValue());
			}
		});
	}

	public static ReverseAnimator ofRevealView(RevealColorView view, int x, int y, int startRadius, int endRadius) {
		return new ReverseAnimator(view, x, y, startRadius, endRadius);
	}

	public void setDuration(long duration) {
		animator.setDuration(duration);
	}

	public void setInterpolator(Interpolator interpolator) {
		animator.setInterpolator(interpolator);
	}

	public void addReverseListener(final ReverseListener listener) {
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				listener.onReverseStart(ReverseAnimator.this);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				// An Animator cancel is followed by onAnimationEnd, so onReverseFinish then
				// reports true.
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				listener.onReverseFinish(ReverseAnimator.this, canceled);
			}
		});
	}

	public void start() {
		// Cleared so a run after a cancelled one reports false unless it is cancelled too.
		canceled = false;
		animator.start();
	}
}
