package com.priroren.ishare.share2;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar of an activity whose window has a translucent status bar: a view of the
 * status bar's height is laid over the top of the window's decor and tinted. Hidden until enabled.
 */
public class StatusBarTintHelper {

	private final View tintView;

	public StatusBarTintHelper(Activity activity) {
		tintView = new View(activity);
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int height = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		params.gravity = Gravity.TOP;
		tintView.setLayoutParams(params);
		tintView.setVisibility(View.GONE);
		// without a translucent status bar the window draws its own, so nothing is laid over it
		if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
			((ViewGroup) activity.getWindow().getDecorView()).addView(tintView);
		}
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setTintEnabled(boolean enabled) {
		setStatusBarTintEnabled(enabled);
	}

	public void setTintColor(int color) {
		tintView.setBackgroundColor(color);
	}

	public void setStatusBarTintResource(int res) {
		tintView.setBackgroundResource(res);
	}

	public void setTintAlpha(float alpha) {
		tintView.setAlpha(alpha);
	}
}
