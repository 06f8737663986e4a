// Stand-in for the outside utility library org.ql.utils (not served by any registry): the
// obfuscated logger c, written from the app's calls.
package org.ql.utils;

import android.util.Log;

/**
 * Debug logging to android.util.Log; b(String) uses the tag "ql".
 */
public class c {

	public static void a(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void b(String msg) {
		Log.d("ql", String.valueOf(msg));
	}

	public static void b(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
