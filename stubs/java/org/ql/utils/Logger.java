// Stand-in for the outside utility library org.ql.utils (not served by any registry): Logger,
// written from the app's calls.
package org.ql.utils;

import android.util.Log;

public class Logger {

	/** Writes msg to android.util.Log at debug level; a null msg is logged as "null". */
	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
