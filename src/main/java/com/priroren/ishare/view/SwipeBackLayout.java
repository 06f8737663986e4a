/*
 * Hosts an activity's content view and lets a downward drag slide that content away to close the
 * activity. attachToActivity must run first: it takes the decor view's first child into this
 * layout and puts this layout into the decor. A drag starts once a mostly vertical downward move
 * passes the touch slop, nothing under the starting point can scroll up, and the optional listener
 * agrees. onTouchEvent then follows the finger and, on release, animates the content either off
 * the bottom, finishing the activity, or back to 0.
 */
package com.priroren.ishare.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Root of activity_swipeback_base. attachToActivity moves the activity's content into it; dragging
 * that content down, while what lies under the finger is at its top, slides it down, and letting
 * go past a quarter of the height closes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

	public interface OnSwipeScrollOrignListener {
		/** Asked when a downward drag starts: may it close the screen now? */
		boolean swipebackEnable();
	}

	private Activity activity;
	private View content;
	private boolean slideEnable = true;
	private OnSwipeScrollOrignListener listener;
	private final int touchSlop;
	private float downX, downY;
	private boolean dragging;

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void attachToActivity(Activity activity) {
		this.activity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The decor's first child is removed before it is added here, because a view can have only
		// one parent.
		content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	public void SlideLayoutEnable(boolean enable) {
		slideEnable = enable;
	}

	public void setOnSwipeScrollOrignListener(OnSwipeScrollOrignListener listener) {
		this.listener = listener;
	}

	private boolean tryStart(MotionEvent ev) {
		float dy = ev.getY() - downY;
		// dy must be positive and larger than the horizontal move, so upward or mostly sideways
		// moves never start a drag.
		if (content != null && slideEnable && dy > touchSlop && dy > Math.abs(ev.getX() - downX)
				&& !SimpleDragLayout.canScrollUp(content, downX - content.getLeft(), downY - content.getTop())
				&& (listener == null || listener.swipebackEnable())) {
			dragging = true;
			// Re-basing downY where the drag starts makes the translation begin at 0 instead of
			// jumping by the slop.
			downY = ev.getY();
		}
		return dragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging)
				tryStart(ev);
			break;
		}
		// Returning true hands the rest of the gesture to onTouchEvent, and the children receive
		// ACTION_CANCEL.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging)
				content.setTranslationY(Math.max(0, ev.getY() - downY));
			else
				tryStart(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// For example, in an 800 px tall layout a release beyond 200 px closes the
				// activity; anything less springs back.
				boolean close = content.getTranslationY() > getHeight() / 4;
				content.animate().translationY(close ? getHeight() : 0).setDuration(200)
						.setListener(close ? new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								activity.finish();
								// Turning off the window transition avoids a second exit animation
								// after the content has already slid away.
								activity.overridePendingTransition(0, 0);
							}
						} : null);
			}
			break;
		}
		// Always true, so a drag that starts over an area where no child took ACTION_DOWN still
		// reaches this method.
		return true;
	}
}
