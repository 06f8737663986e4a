/*
 * Shows a drawable fitted and centred inside the view through an image matrix, lets two fingers
 * zoom it between 1x and MAX_SCALE of that fitted size, and lets one finger pan it once it is
 * zoomed in. fitImage resets the matrix and scale whenever the drawable or the view size changes.
 * The scale listener and single-finger moves post their changes onto the same matrix and then call
 * fixTranslation, which re-centres the image or closes gaps at its edges. canScrollHorizontally
 * reports whether part of the image is still hidden on one side, so a parent pager can decide who
 * gets the drag.
 */
package com.priroren.ishare.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后可拖动的图片，图片默认居中完整显示
 */
public class NormalTouchImageView extends ImageView {
	private static final float MAX_SCALE = 3f;

	private Matrix matrix;
	private float scale = 1f;// 相对于完整显示时的缩放倍数
	private float lastX, lastY;
	private ScaleGestureDetector scaleDetector;

	public NormalTouchImageView(Context context) {
		super(context);
		init(context);
	}

	public NormalTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		matrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// Clamps the accumulated scale to [1, MAX_SCALE] and turns the clamp back into the
				// factor actually applied. For example, at scale 2.5 a gesture factor of 1.6 gives
				// newScale 3, so the matrix is scaled by only 1.2.
				float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
				factor = newScale / scale;
				scale = newScale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				return true;
			}
		});
		// The view has no size yet at construction, so this call returns early; the real fit comes
		// from onSizeChanged or setImageDrawable.
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * 图片按比例缩放到完整显示并居中
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		// matrix can still be null when setImageDrawable runs from the superclass constructor,
		// before init. A zero view size, or a drawable without an intrinsic size, leaves the
		// matrix untouched.
		if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// The smaller ratio makes the whole drawable fit. A 200x100 image in a 400x400 view gives
		// s = min(2, 4) = 2, which makes it 400x200, and the translate (0, 100) then centres it.
		float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(s, s);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * s) / 2, (getHeight() - d.getIntrinsicHeight() * s) / 2);
		scale = 1f;
		setImageMatrix(matrix);
	}

	private RectF getImageRect() {
		Drawable d = getDrawable();
		// Maps the drawable's intrinsic bounds through the matrix to get its on-screen rectangle;
		// with no drawable an empty rect is mapped.
		RectF rect = new RectF(0, 0, d == null ? 0 : d.getIntrinsicWidth(), d == null ? 0 : d.getIntrinsicHeight());
		matrix.mapRect(rect);
		return rect;
	}

	/**
	 * 图片小于控件时居中，大于控件时不留空白
	 */
	private void fixTranslation() {
		RectF rect = getImageRect();
		float dx = 0, dy = 0;
		// Each axis is handled on its own. If the image fits it is centred; otherwise whichever
		// edge has left a gap is pulled back. For example, width 800 in a 400 view with left at 50
		// gives dx = -50.
		if (rect.width() <= getWidth()) {
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	/**
	 * 放大后图片在该方向还有未显示的部分时返回true，翻页控件据此把拖动留给图片
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF rect = getImageRect();
		// The 1 px margin absorbs rounding residue, so a fitted image does not report that it can
		// scroll.
		return direction < 0 ? rect.left < -1 : rect.right > getWidth() + 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return super.onTouchEvent(event);
		}
		// The detector sees every event first, so it can follow the pointers across the whole
		// gesture.
		scaleDetector.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_POINTER_DOWN:
			// Adding or lifting a finger makes the last position stale. NaN makes the next
			// single-finger move only record a new start instead of jumping.
			lastX = Float.NaN;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
				// The image pans only while zoomed in. The position is still recorded at scale 1,
				// so a later move measures from the right point.
				if (!Float.isNaN(lastX) && scale > 1f) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					fixTranslation();
				}
				lastX = event.getX();
				lastY = event.getY();
			}
			break;
		}
		super.onTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to this view even when super would
		// not claim it.
		return true;
	}
}
