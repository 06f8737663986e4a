// Stands in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityHelper:
// gives an activity a SlidingMenu whose menu is the behind view, attached in onPostCreate.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivityHelper {

	private final Activity activity;
	private SlidingMenu slidingMenu;
	private boolean slideActionBar = true;

	public SlidingActivityHelper(Activity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		slidingMenu = new SlidingMenu(activity);
	}

	/** Attaches the menu around the content; the window (action bar too) slides unless turned off. */
	public void onPostCreate(Bundle savedInstanceState) {
		slidingMenu.attachToActivity(activity, slideActionBar ? 0 : 1);
		if (savedInstanceState != null && savedInstanceState.getBoolean("SlidingActivityHelper.open")) {
			slidingMenu.showMenu();
		}
	}

	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		slideActionBar = slidingActionBarEnabled;
	}

	/** Finds a view of the menu. */
	public View findViewById(int id) {
		return slidingMenu == null ? null : slidingMenu.findViewById(id);
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("SlidingActivityHelper.open", slidingMenu.isMenuShowing());
	}

	/** The content view itself is taken from the activity when the menu is attached. */
	public void registerAboveContentView(View v, LayoutParams params) {
	}

	public void setBehindContentView(View view, LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		slidingMenu.setMenu(view);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		if (slidingMenu.isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showContent() {
		slidingMenu.showContent();
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	/** There is no right-hand menu. */
	public void showSecondaryMenu() {
	}

	/** Back closes the menu while it is shown. */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			showContent();
			return true;
		}
		return false;
	}
}
