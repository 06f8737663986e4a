// Stands in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu, with the
// library's method names. A small left drawer: the activity's content is moved into
// this FrameLayout above the menu, and opening slides the content right, leaving the behind offset
// of it on screen. A horizontal drag opens and closes it while sliding is enabled.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout menuFrame;
	private final FrameLayout contentFrame;
	private View menu;
	private boolean slidingEnabled = true;
	// 0: drag from the left margin only, 1: from anywhere, 2: no drag
	private int touchMode;
	private int marginThreshold;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private float fadeDegree;
	private boolean showing;
	private ValueAnimator slide;
	private OnOpenListener openListener;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;
	private final int touchSlop;
	private float downX, downY, lastX;
	private boolean tracking, dragging;

	public SlidingMenu(Activity activity) {
		super(activity);
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		menuFrame = new FrameLayout(activity);
		menuFrame.setVisibility(INVISIBLE);
		addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentFrame = new FrameLayout(activity);
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** setTouchModeAbove */
	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	/** setSlidingEnabled */
	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	/** setTouchmodeMarginThreshold, in px */
	public void setTouchmodeMarginThreshold(int px) {
		marginThreshold = px;
	}

	/** setMode: only the left menu (0) exists here. */
	public void setMode(int mode) {
	}

	/** setShadowWidthRes */
	public void setShadowWidthRes(int dimenRes) {
		shadowWidth = getResources().getDimensionPixelSize(dimenRes);
		invalidate();
	}

	/** setShadowDrawable */
	public void setShadowDrawable(int drawableRes) {
		shadow = getResources().getDrawable(drawableRes);
		invalidate();
	}

	/** setBehindOffsetRes: how much of the content stays on screen while the menu is shown. */
	public void setBehindOffsetRes(int dimenRes) {
		behindOffset = getResources().getDimensionPixelSize(dimenRes);
		((LayoutParams) menuFrame.getLayoutParams()).rightMargin = behindOffset;
		menuFrame.requestLayout();
	}

	/** setFadeDegree: how dark the menu is while it is still closed. */
	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/**
	 * attachToActivity: 1 (SLIDING_CONTENT) takes the activity's content view, 0 (SLIDING_WINDOW) the
	 * whole window below the decor view.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = slideStyle == 0 ? (ViewGroup) activity.getWindow().getDecorView()
				: (ViewGroup) activity.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		parent.removeView(content);
		if (content.getBackground() == null) {
			TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
			content.setBackgroundResource(a.getResourceId(0, 0));
			a.recycle();
		}
		contentFrame.addView(content);
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** setMenu(int layoutRes) */
	public void setMenu(int layoutRes) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, menuFrame, false));
	}

	/** setMenu(View) */
	public void setMenu(View view) {
		menuFrame.removeAllViews();
		menuFrame.addView(view);
		menu = view;
	}

	/** getMenu */
	public View getMenu() {
		return menu;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	/** isMenuShowing */
	public boolean isMenuShowing() {
		return showing;
	}

	/** showContent */
	public void showContent() {
		slideTo(false);
	}

	/** showMenu */
	public void showMenu() {
		slideTo(true);
	}

	private int openX() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void slideTo(final boolean open) {
		if (slide != null) {
			slide.cancel();
		}
		if (open && !showing && openListener != null) {
			openListener.onOpen();
		}
		showing = open;
		slide = ValueAnimator.ofFloat(contentFrame.getTranslationX(), open ? openX() : 0);
		slide.setDuration(250);
		slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveContent((Float) animation.getAnimatedValue());
				if (animation.getAnimatedFraction() < 1 || animation != slide) {
					return;
				}
				slide = null;
				if (open && openedListener != null) {
					openedListener.onOpened();
				} else if (!open && closedListener != null) {
					closedListener.onClosed();
				}
			}
		});
		slide.start();
	}

	private void moveContent(float x) {
		contentFrame.setTranslationX(x);
		menuFrame.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		float open = openX() == 0 ? 0 : x / openX();
		menuFrame.setAlpha(1 - fadeDegree * (1 - open));
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (showing && slide == null) {
			moveContent(openX());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int left = (int) contentFrame.getTranslationX();
		if (shadow != null && left > 0) {
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = ev.getY();
			dragging = false;
			// While the menu is shown, touches on the uncovered content belong to the drawer.
			if (showing) {
				tracking = x >= contentFrame.getTranslationX();
				return tracking;
			}
			tracking = slidingEnabled && (touchMode == 1 || touchMode == 0 && x <= marginThreshold);
			return false;
		case MotionEvent.ACTION_MOVE:
			if (tracking && Math.abs(x - downX) > touchSlop && Math.abs(x - downX) > Math.abs(ev.getY() - downY)) {
				dragging = true;
				lastX = x;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!tracking) {
			return false;
		}
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (!dragging && slidingEnabled && Math.abs(x - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				if (slide != null) {
					slide.cancel();
					slide = null;
				}
				moveContent(Math.max(0, Math.min(openX(), contentFrame.getTranslationX() + x - lastX)));
			}
			lastX = x;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			// A tap on the uncovered content closes the menu; a drag settles on the nearer side.
			if (dragging || showing) {
				slideTo(dragging && contentFrame.getTranslationX() > openX() / 2);
			}
			return true;
		default:
			return true;
		}
	}
}
