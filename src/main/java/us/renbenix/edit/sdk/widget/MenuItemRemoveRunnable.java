/*
 * Carries out the removal queued by MenuItemRemoveAnimationListener: it detaches the item from the
 * parent, forwards a click to the item's own listener, then starts the rotation on rotateView.
 */
package us.renbenix.edit.sdk.widget;

import android.view.View;
import android.view.ViewGroup;

class MenuItemRemoveRunnable implements Runnable {
	
	final MenuItemRemoveAnimationListener listener;
	
	private final ViewGroup parent;
	
	private final View clickView;
	
	private final View rotateView;
	
	MenuItemRemoveRunnable(MenuItemRemoveAnimationListener listener, ViewGroup parent, View clickView, View rotateView) {
		this.listener = listener;
		this.parent = parent;
		this.clickView = clickView;
		this.rotateView = rotateView;
	}

	/**
	 * rotateView must be a PGEditMenuItemView or the final cast throws ClassCastException.
	 */
	@Override public void run() {
		parent.removeView(listener.menuItem);
		// A missing listener only skips the click.
		if (listener.menuItem.onClickListener != null) {
			listener.menuItem.onClickListener.onClick(clickView);
		}
		((PGEditMenuItemView) rotateView).startRotateAnimation();
	}
}
