// Stand-in for the outside utility library org.ql.utils (not served by any registry):
// net.NetworkUtils, written from the app's calls.
package org.ql.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks on the active network, through ConnectivityManager.
 */
public class NetworkUtils {

	private static NetworkInfo activeInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** True when there is an active network that is available. */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isAvailable();
	}

	/** True when the active network is connected. */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	/** "wifi" on Wi-Fi, "mobile" on another connected network, "none" without a connection. */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeInfo(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}
}
