/*
 * A fragment activity base that hands sliding-menu work to a SlidingActivityHelper. onCreate and
 * onPostCreate create the helper and then forward to it after super, and onSaveInstanceState saves
 * its state. Every setContentView path ends in the three-argument overload, which also registers
 * the view with the helper as the above view. The behind view, toggling and the menu show methods
 * all go through the helper, which the key-up handler consults first. mHelper only exists after
 * onCreate, so content and menu views must be set after super.onCreate.
 */
package com.priroren.ishare.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityHelper;

/**
 * 侧边栏
 * 
 * 
 */
public class SlidingFragmentActivity extends HTXSFragmentActivity{
	
	private SlidingActivityHelper mHelper;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new SlidingActivityHelper(this);
		mHelper.onCreate(savedInstanceState);
	}

	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mHelper.onPostCreate(savedInstanceState);
	}

	/**
	 * Views not found in the activity's own content are looked up through the helper, which covers
	 * views in the menu.
	 */
	public View findViewById(int id) {
		View v = super.findViewById(id);
		if (v != null)
			return v;
		return mHelper.findViewById(id);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mHelper.onSaveInstanceState(outState);
	}
	
	public void setContentView(int id) {
		// Inflates with no parent; the next overload supplies MATCH_PARENT params for both
		// dimensions.
		setContentView(getLayoutInflater().inflate(id, null));
	}
	
	public void setContentView(View v) {
		setContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	public void setContentView(View v, LayoutParams params) {
		super.setContentView(v, params);
		// The same view and params go to the helper after the normal content is set, so the helper
		// knows which view sits above the menu.
		mHelper.registerAboveContentView(v, params);
	}
	
	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	public void setBehindContentView(View v) {
		setBehindContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBehindContentView(View v, LayoutParams params) {
		mHelper.setBehindContentView(v, params);
	}

	public SlidingMenu getSlidingMenu() {
		return mHelper.getSlidingMenu();
	}
	
	public void toggle() {
		mHelper.toggle();
	}

	public void showContent() {
		mHelper.showContent();
	}

	public void showMenu() {
		mHelper.showMenu();
	}

	public void showSecondaryMenu() {
		mHelper.showSecondaryMenu();
	}

	public void setSlidingActionBarEnabled(boolean b) {
		mHelper.setSlidingActionBarEnabled(b);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean b = mHelper.onKeyUp(keyCode, event);
		// The helper gets the key-up first; the activity's default handling runs only when the
		// helper returns false.
		return (b) ? b : super.onKeyUp(keyCode, event);
	}
	
}
