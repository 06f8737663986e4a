/*
 * Bridges an animation's end to a rotation: when the animation finishes, it posts a
 * MenuItemRotateRunnable to the parent, so rotateView starts rotating on the parent's queue;
 * unlike the removal listener it removes nothing and sends no click.
 */
package us.renbenix.edit.sdk.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * 动画结束后启动旋转动画的回调listener
 */
class MenuItemRotateAnimationListener implements Animation.AnimationListener {
	
	final PGEditMenuItemView menuItem;
	
	private final ViewGroup parent;
	
	private final View rotateView;
	
	MenuItemRotateAnimationListener(PGEditMenuItemView menuItem, ViewGroup parent, View rotateView) {
		this.menuItem = menuItem;
		this.parent = parent;
		this.rotateView = rotateView;
	}

	@Override public void onAnimationStart(Animation animation) {}

	/**
	 * The parent is used only as a queue for posting.
	 */
	@Override public void onAnimationEnd(Animation animation) {
		parent.post(new MenuItemRotateRunnable(this, rotateView));
	}

	@Override public void onAnimationRepeat(Animation animation) {}

}
