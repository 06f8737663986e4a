/*
 * Draws an indeterminate spinner. Each onDraw advances a rotation by the elapsed time at
 * SPIN_SPEED, and the arc alternates between growing from MIN_SWEEP to MAX_SWEEP and shrinking
 * back, each phase lasting GROW_TIME ms. onDraw invalidates itself, so it keeps animating as long
 * as it is drawn. At every phase switch the optional callback receives rotation/360. onSizeChanged
 * fixes the square the arc is drawn in.
 */
package com.priroren.ishare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 转圈加载进度：一段圆弧匀速旋转，同时在短弧和长弧之间伸缩。
 * 每完成一次伸长或收缩回调一次进度（旋转角度/360）
 */
public class ProgressWheel extends View {
	private static final float MIN_SWEEP = 16f;
	private static final float MAX_SWEEP = 270f;
	private static final float SPIN_SPEED = 230f;// 度/秒
	private static final long GROW_TIME = 460;// 一次伸长或收缩的毫秒数

	public interface ProgressCallback {
		void onProgressUpdate(float progress);
	}

	private Paint barPaint;
	private RectF circleBounds = new RectF();
	private ProgressCallback callback;
	private long lastTime = 0;
	private long growTime = 0;
	private boolean growing = true;
	private float rotation = 0;
	private float offset = 0;// 每次收缩结束后弧头前移的累计角度

	public ProgressWheel(Context context) {
		super(context);
		init();
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		barPaint = new Paint();
		barPaint.setAntiAlias(true);
		barPaint.setColor(0xaa000000);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		barPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	public void setCallback(ProgressCallback callback) {
		this.callback = callback;
	}

	public void setBarColor(int color) {
		barPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Uses the largest square that fits in the padded area, centred in it and inset by half
		// the stroke so the stroke stays inside.
		float half = barPaint.getStrokeWidth() / 2;
		float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2;
		circleBounds.set(left + half, top + half, left + size - half, top + size - half);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long now = SystemClock.uptimeMillis();
		// The first frame after start or after becoming visible has lastTime 0 and advances
		// nothing. Gaps longer than 100 ms are capped so the spinner does not leap after a stall.
		long delta = lastTime == 0 ? 0 : Math.min(now - lastTime, 100);
		lastTime = now;
		rotation = (rotation + SPIN_SPEED * delta / 1000f) % 360;
		growTime += delta;
		if (growTime >= GROW_TIME) {
			growTime = 0;
			if (!growing) {
				// While shrinking, the head stays fixed as the tail catches up by MAX_SWEEP -
				// MIN_SWEEP = 254 degrees. Adding that to offset makes the next growth start where
				// the shrink ended.
				offset = (offset + MAX_SWEEP - MIN_SWEEP) % 360;
			}
			growing = !growing;
			if (callback != null) {
				callback.onProgressUpdate(rotation / 360f);
			}
		}
		// fraction runs from 0 toward 1 within a phase. For example, 230 ms into a grow gives 0.5
		// and a sweep of 16 + 254 * 0.5 = 143 degrees.
		float fraction = (float) growTime / GROW_TIME;
		float sweep = MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * (growing ? fraction : 1 - fraction);
		// 收缩时弧尾追赶弧头
		float start = rotation + offset + (growing ? 0 : (MAX_SWEEP - MIN_SWEEP) * fraction);
		canvas.drawArc(circleBounds, start, sweep, false, barPaint);
		invalidate();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == VISIBLE) {
			// Resetting lastTime makes the first frame after becoming visible a zero step, so the
			// time spent hidden is not counted.
			lastTime = 0;
		}
	}
}
