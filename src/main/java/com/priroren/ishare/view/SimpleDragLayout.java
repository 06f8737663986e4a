package com.priroren.ishare.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.priroren.ishare.pojo.Listener;

/**
 * 可拖动布局: the first child is the top view, the second the content below it. Dragging the
 * content up pushes the top view up with it until only collapseOffset pixels of it stay on screen
 * (status UP); dragging it down opens the top view again (status DOWN), and so does a click on the
 * collapsed top view. The content is dragged down only while what lies under the finger is at its
 * top. Further children are layers over the top view and move with it.
 */
public class SimpleDragLayout extends FrameLayout {

	/** The content is pulled up, the top view is collapsed to collapseOffset. */
	public static final int UP = 1;
	/** The top view is fully open above the content. */
	public static final int DOWN = 2;

	public interface OnDragListener {
		/** 1 = top view open, 0 = collapsed, above 1 while over-dragged. */
		void onPercentChange(float percent);

		void onStatusChange(int currentStatus);
	}

	int status = DOWN;
	private int collapseOffset;
	private boolean overDrag;
	private boolean dragUp = true;
	private boolean dragDown = true;
	private OnDragListener dragListener;

	private int contentTop;
	private float lastPercent = -1;
	private final int touchSlop;
	private float downX, downY, lastY, lastDy;
	private boolean dragging;
	private ValueAnimator animator;

	public SimpleDragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 1)
			getChildAt(0).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (status == UP)
						settle(expandedTop(), true);
				}
			});
	}

	public int getCurrentStatus() {
		return status;
	}

	public SimpleDragLayout setOverDrag(boolean overDrag) {
		this.overDrag = overDrag;
		return this;
	}

	public SimpleDragLayout setCollapseOffset(int px) {
		collapseOffset = px;
		requestLayout();
		return this;
	}

	public SimpleDragLayout listener(OnDragListener listener) {
		dragListener = listener;
		return this;
	}

	/** Whether the content may be dragged up (collapse) and down (open). */
	public void setDragable(boolean up, boolean down) {
		dragUp = up;
		dragDown = down;
	}

	protected void onPercent(float percent) {
		if (dragListener != null)
			dragListener.onPercentChange(percent);
	}

	protected void onStatus(int status) {
		if (dragListener != null)
			dragListener.onStatusChange(status);
	}

	/** Told false when a finger drag starts and true when the content comes to rest after it. */
	Listener<Void, Boolean> itemClickEnableListener;

	private void itemClickEnable(boolean enable) {
		if (itemClickEnableListener != null)
			itemClickEnableListener.onCallBack(null, enable);
	}

	boolean isSliding() {
		return dragging || animator != null;
	}

	int expandedTop() {
		return getChildCount() > 1 ? getChildAt(0).getMeasuredHeight() : 0;
	}

	/** dy < 0: finger moves up. */
	protected boolean canDrag(float dy, float x, float y) {
		if (getChildCount() < 2)
			return false;
		if (dy < 0)
			return dragUp && contentTop > collapseOffset;
		View content = getChildAt(1);
		return dragDown && (contentTop < expandedTop() || overDrag)
				&& !canScrollUp(content, x - content.getLeft(), y - content.getTop());
	}

	/** True when v, or a view of it under (x, y) in v's coordinates, can still scroll back toward its top. */
	static boolean canScrollUp(View v, float x, float y) {
		if (v.canScrollVertically(-1))
			return true;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = g.getChildCount() - 1; i >= 0; i--) {
				View c = g.getChildAt(i);
				float cx = x + g.getScrollX() - c.getLeft(), cy = y + g.getScrollY() - c.getTop();
				if (c.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight()
						&& canScrollUp(c, cx, cy))
					return true;
			}
		}
		return false;
	}

	/** While collapsed the layout can still reveal the top view, as a scrolled list could. */
	@Override
	public boolean canScrollVertically(int direction) {
		if (direction < 0 && getChildCount() > 1 && dragDown && contentTop < expandedTop())
			return true;
		return super.canScrollVertically(direction);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() > 1) {
			getChildAt(1).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - collapseOffset), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (getChildCount() < 2) {
			super.onLayout(changed, left, top, right, bottom);
			return;
		}
		if (!isSliding())
			contentTop = status == UP ? collapseOffset : expandedTop();
		View topView = getChildAt(0), content = getChildAt(1);
		int topViewTop = Math.min(0, contentTop - topView.getMeasuredHeight());
		topView.layout(0, topViewTop, topView.getMeasuredWidth(), topViewTop + topView.getMeasuredHeight());
		content.layout(0, contentTop, content.getMeasuredWidth(), contentTop + content.getMeasuredHeight());
		for (int i = 2; i < getChildCount(); i++)
			getChildAt(i).layout(0, topViewTop, getChildAt(i).getMeasuredWidth(), topViewTop + getChildAt(i).getMeasuredHeight());
		reportPercent();
	}

	void moveTo(int top) {
		View topView = getChildAt(0), content = getChildAt(1);
		content.offsetTopAndBottom(top - contentTop);
		contentTop = top;
		topView.offsetTopAndBottom(Math.min(0, top - topView.getHeight()) - topView.getTop());
		for (int i = 2; i < getChildCount(); i++)
			getChildAt(i).offsetTopAndBottom(topView.getTop() - getChildAt(i).getTop());
		invalidate();
		reportPercent();
	}

	private void reportPercent() {
		int range = expandedTop() - collapseOffset;
		float percent = range > 0 ? (contentTop - collapseOffset) / (float) range : 1;
		if (percent != lastPercent) {
			lastPercent = percent;
			onPercent(percent);
		}
	}

	/** Moves the content to target (animated or at once) and sets the status it ends in. */
	void settle(final int target, boolean anim) {
		stopAnimation();
		final int endStatus = target <= collapseOffset ? UP : DOWN;
		if (!anim || getChildCount() < 2 || getHeight() == 0) {
			setStatus(endStatus);
			requestLayout();
			return;
		}
		final ValueAnimator a = ValueAnimator.ofInt(contentTop, target);
		a.setDuration(250);
		a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator va) {
				if (animator == a)
					moveTo((Integer) va.getAnimatedValue());
			}
		});
		a.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (animator == a) {
					animator = null;
					setStatus(endStatus);
					itemClickEnable(true);
				}
			}
		});
		animator = a;
		a.start();
	}

	private void stopAnimation() {
		ValueAnimator a = animator;
		animator = null;
		if (a != null)
			a.cancel();
	}

	private void setStatus(int s) {
		if (s != status) {
			status = s;
			onStatus(s);
		}
	}

	private boolean tryStartDrag(MotionEvent ev) {
		float dy = ev.getY() - downY;
		if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX) && canDrag(dy, downX, downY)) {
			dragging = true;
			lastY = ev.getY();
			stopAnimation();
			itemClickEnable(false);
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
				tryStartDrag(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				tryStartDrag(ev);
				return true;
			}
			float dy = ev.getY() - lastY;
			lastDy = dy;
			int open = expandedTop();
			float scale = contentTop > open ? 0.5f : 1f;
			int top = (int) (contentTop + dy * scale);
			int target = Math.max(collapseOffset, Math.min(top, overDrag ? open + open / 2 : open));
			lastY = target == top ? ev.getY() - (dy * scale - (top - contentTop)) / scale : ev.getY();
			moveTo(target);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				settle(lastDy > 0 || contentTop > expandedTop() ? expandedTop() : collapseOffset, true);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
