/*
 * Pull-to-refresh wrapper around a WebView. createRefreshableView builds the WebView from the same
 * attributes and sets its id from getRefreshableViewId. addView only calls the base class's
 * addView, unlike the ScrollView wrapper, which moves children inside.
 */
package com.priroren.ishare.view.swipeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.priroren.ishare.R;

/**
 * 主要用于包含WebView
 */
public class SwipeRefreshWebView extends SwipeRefreshBase<WebView> {

	public SwipeRefreshWebView(Context context) {
		super(context);
	}

	public SwipeRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context,
                                            AttributeSet attrs) {
		WebView webView = new WebView(context, attrs);
		webView.setId(getRefreshableViewId());
		return webView;
	}

	@Override
	public int getRefreshableViewId() {
		return R.dimen.activity_horizontal_margin;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}
}
