/*
 * Lays out its children like a FrameLayout, then paints a white stroke, 2 dp wide, along its own
 * edges on top of them.
 */
package com.priroren.ishare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 包裹一个页面并在其四周画出边框的容器
 */
public class OutlineContainer extends FrameLayout {
	private Paint outlinePaint;

	public OutlineContainer(Context context) {
		super(context);
		init();
	}

	public OutlineContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		outlinePaint = new Paint();
		outlinePaint.setAntiAlias(true);
		outlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		outlinePaint.setColor(Color.WHITE);
		outlinePaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after super.dispatchDraw puts the border over the children.
		super.dispatchDraw(canvas);
		// Insetting by half the stroke width keeps the whole stroke inside the bounds; a stroke
		// centred on the edge would be half clipped.
		float half = outlinePaint.getStrokeWidth() / 2;
		canvas.drawRect(half, half, getWidth() - half, getHeight() - half, outlinePaint);
	}
}
