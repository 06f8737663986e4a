// Stand-in for the outside utility library org.ql.utils (not served by any registry):
// DensityUtils, written from the app's calls.
package org.ql.utils;

import android.content.Context;

/**
 * dp/px conversion and screen size. dip2px, dipToPx, dp2px, dpToPx and toPixels are the same
 * conversion under the names the app uses.
 */
public class DensityUtils {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dp2px(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int toPixels(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
