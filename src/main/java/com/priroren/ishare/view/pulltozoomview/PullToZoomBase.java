package com.priroren.ishare.view.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds a scrolling view (the root view, built by the subclass) whose header zooms: pulling down
 * while the header is fully shown stretches it by half the finger's way, reported to
 * OnPullZoomListener as a negative value; letting go springs it back.
 */
public abstract class PullToZoomBase<T extends View> extends LinearLayout {

	public interface OnPullZoomListener {
		void onPullZooming(int newScrollValue);

		void onPullZoomEnd();
	}

	private final T rootView;
	private OnPullZoomListener zoomListener;
	boolean parallax = true;
	private final int touchSlop;
	private float downX, downY;
	private boolean zooming;
	private int pull;

	public PullToZoomBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		rootView = createRootView(context, attrs);
		addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRootView(Context context, AttributeSet attrs);

	/** Whether the header is fully shown, so that a pull down zooms it. */
	protected abstract boolean isReadyForZoom();

	/** Stretches the header by pull pixels (0 = its own height). */
	protected abstract void zoomTo(int pull);

	/** The scrolling view inside (not the window's root view). */
	@Override
	public T getRootView() {
		return rootView;
	}

	public void setOnPullZoomListener(OnPullZoomListener listener) {
		zoomListener = listener;
	}

	/** Whether the header image moves at half speed when the list scrolls. */
	public void setParallax(boolean parallax) {
		this.parallax = parallax;
	}

	private boolean tryStart(MotionEvent ev) {
		float dy = ev.getY() - downY;
		if (dy > touchSlop && dy > Math.abs(ev.getX() - downX) && isReadyForZoom()) {
			zooming = true;
			downY = ev.getY();
		}
		return zooming;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			zooming = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!zooming)
				tryStart(ev);
			break;
		}
		return zooming;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!zooming) {
				tryStart(ev);
			} else {
				pull = (int) Math.max(0, (ev.getY() - downY) / 2);
				zoomTo(pull);
				if (zoomListener != null)
					zoomListener.onPullZooming(-pull);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (zooming) {
				zooming = false;
				if (zoomListener != null)
					zoomListener.onPullZoomEnd();
				ValueAnimator back = ValueAnimator.ofInt(pull, 0).setDuration(200);
				back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						zoomTo((Integer) animation.getAnimatedValue());
					}
				});
				back.start();
				pull = 0;
			}
			return true;
		}
		return false;
	}
}
