// Stands in for the photo-filter SDK's logger us.renbenix.common.log.L: android.util.Log under one tag.
package us.renbenix.common.log;

import android.util.Log;

public class L {

	private static final String TAG = "renbenix";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
