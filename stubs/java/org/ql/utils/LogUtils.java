// Stand-in for the outside utility library org.ql.utils (not served by any registry): LogUtils,
// written from the app's calls.
package org.ql.utils;

import android.util.Log;

/**
 * Writes to android.util.Log. Messages without a tag use the tag "LogUtils".
 */
public class LogUtils {
	private static final String TAG = "LogUtils";

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
