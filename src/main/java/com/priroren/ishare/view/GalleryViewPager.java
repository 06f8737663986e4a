/*
 * A ViewPager for browsing images. The image on the current page, held in mCurrentView, takes a
 * horizontal drag for as long as it can still scroll that way, and only then does the pager turn
 * the page. The pager also intercepts only while a single finger is down.
 */
package com.priroren.ishare.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 图片浏览翻页：当前图片放大后先拖动图片，拖到边缘才翻页；双指缩放时不翻页
 */
public class GalleryViewPager extends ViewPager {
	/** 当前显示页的图片，由适配器的setPrimaryItem设置 */
	public NormalTouchImageView mCurrentView;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// The super call decides whether a page drag starts, and the pointer-count check keeps
			// any two-finger gesture with the image.
			return super.onInterceptTouchEvent(ev) && ev.getPointerCount() == 1;
		} catch (IllegalArgumentException e) {
			// 多点触控时ViewPager可能找不到活动手指
			return false;
		}
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Uses ViewPager's own sign convention: a finger moving right (dx > 0) asks whether the
		// image can still scroll left, and returning true stops the page turn.
		if (mCurrentView != null && mCurrentView.canScrollHorizontally(-dx)) {
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}
}
