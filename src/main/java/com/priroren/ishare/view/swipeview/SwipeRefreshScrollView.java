/*
 * Pull-to-refresh wrapper around a ScrollView. createRefreshableView builds the ScrollView from
 * the same attributes and gives it the id from getRefreshableViewId. addView is overridden so that
 * children added to this view, such as those from a layout file, land inside the ScrollView
 * instead of the outer layout.
 */
package com.priroren.ishare.view.swipeview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.priroren.ishare.R;

/**
 * 支持下拉刷新的ScrollView，但不支持上拉刷新
 */
public class SwipeRefreshScrollView extends SwipeRefreshBase<ScrollView> {

	public SwipeRefreshScrollView(Context context) {
		super(context);
	}

	public SwipeRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context,
                                               AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs);
		scrollView.setId(getRefreshableViewId());
		return scrollView;
	} 

	@Override
	public int getRefreshableViewId() {
		return R.raw.shake_sound;
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Each added child is logged by class name and then moved into the ScrollView, which
		// itself accepts only one direct child.
		Log.v("SwipeRefreshBase", "addView: " + child.getClass().getSimpleName());

		ScrollView refreshableView = getRefreshableView();

		if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {

			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

}
