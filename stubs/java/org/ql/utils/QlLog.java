// Stand-in for the outside utility library org.ql.utils (not served by any registry): the
// library's own-tag logger QlLog, written from the app's calls.
package org.ql.utils;

import android.util.Log;

/**
 * Debug logging to android.util.Log under the tag "ql".
 */
public class QlLog {

	public static void d(String msg) {
		Log.d("ql", String.valueOf(msg));
	}
}
