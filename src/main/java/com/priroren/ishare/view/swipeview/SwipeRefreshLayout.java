/*
 * Touches go through onInterceptTouchEvent until a move starts a drag: downward past the touch
 * slop, more down than sideways, and begun while canPull holds. From then on the layout takes the
 * gesture, and onTouchEvent turns the finger's way into pull. On release, pull is compared with a
 * 64 dp trigger to choose between entering the refreshing state and resetting. dispatchDraw paints
 * the spinner from pull, refreshing and angle after the children are drawn. setRefreshing always
 * zeroes pull, so after a short pull or an ended refresh nothing is drawn on the next frame.
 */
package com.priroren.ishare.view.swipeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 下拉刷新容器: its first child is the scrolling view. Pulling down while that child is at its
 * top draws a spinner that follows the finger; letting go past the trigger distance starts a
 * refresh (the spinner turns and OnRefreshListener.onRefresh is called) until setRefreshing(false).
 * Children fill the whole layout: the scrolling view is built from the same attributes and so
 * already carries the padding.
 */
public class SwipeRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener refreshListener;
	/**
	 * True from a pull released past the trigger, or from setRefreshing(true), until
	 * setRefreshing(false); while true, canPull refuses new drags and dispatchDraw keeps asking
	 * for frames.
	 */
	private boolean refreshing;
	private final int touchSlop;
	private final float density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arc = new RectF();
	/**
	 * downY is moved to the point where dragging started, so pull counts only the way past that
	 * point.
	 */
	private float downX, downY;
	private boolean dragging;
	/**
	 * Spinner offset in pixels, never negative; 0 hides the spinner unless refreshing.
	 */
	private float pull;
	private int angle;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts the dp sizes of the trigger, disc radius and stroke into pixels; at density 2
		// the trigger is 128 px.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		density = getResources().getDisplayMetrics().density;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		pull = 0;
		invalidate();
	}

	/**
	 * With no children, or while refreshing, a pull never starts; otherwise it needs the first
	 * child to be unable to scroll further up.
	 */
	private boolean canPull() {
		return isEnabled() && !refreshing && getChildCount() > 0 && !getChildAt(0).canScrollVertically(-1);
	}

	/**
	 * With a slop of 16, dy 20 and dx 5 starts a drag, while dy 20 and dx 25 does not; resetting
	 * downY makes pull begin at zero.
	 */
	private boolean tryStart(MotionEvent ev) {
		float dy = ev.getY() - downY;
		if (dy > touchSlop && dy > Math.abs(ev.getX() - downX) && canPull()) {
			dragging = true;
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
		// Returning true here takes the rest of the gesture away from the child, which gets a
		// cancel.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Returning false on down means the later events of this gesture do not come here.
			return canPull();
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// Half the finger's way, floored at 0 so that moving back above the start hides
				// the spinner: a 200 px move gives pull 100.
				pull = Math.max(0, (ev.getY() - downY) / 2);
				invalidate();
			} else {
				tryStart(ev);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (pull >= 64 * density) {
					// setRefreshing runs before the listener, so isRefreshing is already true
					// inside onRefresh.
					setRefreshing(true);
					if (refreshListener != null)
						refreshListener.onRefresh();
				} else {
					setRefreshing(false);
				}
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured to exactly this layout's size, whatever its own layout params
		// ask for.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	/** The spinner: a white disc with a blue arc, lowered by the pull or held while refreshing. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!refreshing && pull <= 0)
			return;
		float r = 20 * density;
		float trigger = 64 * density;
		// Take density 2 (r 40, trigger 128): a 100 px pull gives cy 60, and a 300 px pull is
		// capped at 192 and gives cy 152. While refreshing, cy is 88, so the disc's bottom rests
		// on the trigger line.
		float cy = (refreshing ? trigger : Math.min(pull, trigger * 1.5f)) - r;
		float cx = getWidth() / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFFAFAFA);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * density);
		paint.setColor(0xFF33B5E5);
		arc.set(cx - r / 2, cy - r / 2, cx + r / 2, cy + r / 2);
		// While pulling, the arc grows to 300 degrees as pull reaches the trigger, and its start
		// is the raw pull, so it turns with the finger; while refreshing it is a fixed 270 degrees
		// starting at angle.
		float sweep = refreshing ? 270 : 300 * Math.min(1, pull / trigger);
		canvas.drawArc(arc, refreshing ? angle : pull, sweep, false, paint);
		if (refreshing) {
			// Each frame drawn while refreshing moves the arc by 10 degrees and asks for the next
			// frame.
			angle = (angle + 10) % 360;
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
}
