/*
 * Wraps a MotionEvent and forwards action and coordinate queries to it unchanged, including the
 * pointer-indexed ones; wrap is the factory.
 */
package com.priroren.ishare.view;

import android.view.MotionEvent;

/**
 * 触摸事件包装，多点触控坐标直接取自MotionEvent
 */
public class WrapMotionEvent {
	/**
	 * Kept protected so subclasses can read the wrapped event directly.
	 */
	protected MotionEvent event;

	protected WrapMotionEvent(MotionEvent event) {
		this.event = event;
	}

	public static WrapMotionEvent wrap(MotionEvent event) {
		return new WrapMotionEvent(event);
	}

	public int getAction() {
		return event.getAction();
	}

	public float getX() {
		return event.getX();
	}

	public float getY() {
		return event.getY();
	}

	public float getX(int pointerIndex) {
		return event.getX(pointerIndex);
	}

	public float getY(int pointerIndex) {
		return event.getY(pointerIndex);
	}
}
