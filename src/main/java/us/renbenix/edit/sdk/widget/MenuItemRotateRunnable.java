/*
 * Starts the rotation animation on rotateView when run, once the rotate listener has posted it.
 */
package us.renbenix.edit.sdk.widget;

import android.view.View;

/**
 * 动画结束后启动旋转动画的回调runnable
 */
class MenuItemRotateRunnable implements Runnable {
	
	final MenuItemRotateAnimationListener listener;
	
	private final View rotateView;
	
	MenuItemRotateRunnable(MenuItemRotateAnimationListener listener, View rotateView) {
		this.listener = listener;
		this.rotateView = rotateView;
	}

	/**
	 * Any view that is not a PGEditMenuItemView makes this cast throw ClassCastException.
	 */
	@Override public void run() {
		((PGEditMenuItemView) rotateView).startRotateAnimation();
	}
}
