/*
 * Defers what follows a menu item's removal animation: when the animation ends, it posts a
 * MenuItemRemoveRunnable to the parent view, which removes the item and starts the follow-up work
 * on a later turn of the parent's message queue.
 */
package us.renbenix.edit.sdk.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

class MenuItemRemoveAnimationListener implements Animation.AnimationListener {
	
	/**
	 * Package-visible so the posted runnable can reach the item to remove and its click listener.
	 */
	final PGEditMenuItemView menuItem;
	
	private final ViewGroup parent;
	
	private final View clickView;
	
	private final View rotateView;
	
	MenuItemRemoveAnimationListener(PGEditMenuItemView menuItem, ViewGroup parent, View clickView, View rotateView) {
		this.menuItem = menuItem;
		this.parent = parent;
		this.clickView = clickView;
		this.rotateView = rotateView;
	}

	@Override public void onAnimationStart(Animation animation) {}

	@Override public void onAnimationEnd(Animation animation) {
		// Posting rather than removing here keeps the view change out of the animation callback
		// itself.
		parent.post(new MenuItemRemoveRunnable(this, parent, clickView, rotateView));
	}

	@Override public void onAnimationRepeat(Animation animation) {}

}
