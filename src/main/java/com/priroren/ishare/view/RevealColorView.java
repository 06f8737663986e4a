/*
 * Paints a filled circle whose radius animates from a start radius to the distance between the
 * centre and the farthest corner, which covers the whole view. reveal starts a ValueAnimator from
 * 0 to 1; its updates store the fraction and redraw, and onDraw interpolates the radius from it.
 * setRevealCircle cancels any running animation and resets the fraction, so each reveal starts
 * again from its start radius.
 */
package com.priroren.ishare.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.priroren.ishare.activity.ViewAnimationFinishedCallBack;

/**
 * 颜色扩散：以(x, y)为圆心画一个纯色圆，半径从起始半径增大到盖满整个控件
 */
public class RevealColorView extends View implements ValueAnimator.AnimatorUpdateListener {
	private Paint paint;
	private float centerX, centerY;
	private float startRadius;
	private float fraction = 0;// 扩散进度，0为起始半径，1为盖满
	private ValueAnimator animator;

	public RevealColorView(Context context) {
		super(context);
		init();
	}

	public RevealColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void reveal(int x, int y, int color, int startRadius, long duration, Animator.AnimatorListener listener) {
		setRevealCircle(x, y, startRadius);
		paint.setColor(color);
		animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(duration);
		animator.addUpdateListener(this);
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.start();
	}

	public void reveal(int x, int y, int color, int startRadius, long duration, final ViewAnimationFinishedCallBack callBack) {
		// The canceled flag keeps onFinished from firing when the animation is cancelled, because
		// a cancelled ValueAnimator still calls onAnimationEnd.
		reveal(x, y, color, startRadius, duration, new AnimatorListenerAdapter() {
			private boolean canceled = false;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!canceled && callBack != null) {
					callBack.onFinished();
				}
			}
		});
	}

	/**
	 * 与reveal相同但不监听结束，duration为0时直接盖满
	 */
	public void setReveal(int x, int y, int color, int startRadius, int duration) {
		// The cast selects the AnimatorListener overload, since a bare null would match both
		// reveal methods.
		reveal(x, y, color, startRadius, duration, (Animator.AnimatorListener) null);
	}

	/**
	 * 停止扩散，只画一个以(x, y)为圆心、radius为半径的圆
	 */
	public void setRevealCircle(int x, int y, float radius) {
		if (animator != null) {
			// Cancelling before the fields change stops an earlier animation from pushing its
			// fraction onto the new circle.
			animator.cancel();
			animator = null;
		}
		centerX = x;
		centerY = y;
		startRadius = radius;
		fraction = 0;
		invalidate();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		fraction = (Float) animation.getAnimatedValue();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 到最远角的距离即可盖满控件
		float fullRadius = (float) Math.hypot(Math.max(centerX, getWidth() - centerX), Math.max(centerY, getHeight() - centerY));
		float radius = startRadius + (fullRadius - startRadius) * fraction;
		// A start radius of 0 at fraction 0 draws nothing.
		if (radius > 0) {
			canvas.drawCircle(centerX, centerY, radius, paint);
		}
	}
}
