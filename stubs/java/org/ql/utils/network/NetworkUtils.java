// Stand-in for the outside utility library org.ql.utils (not served by any registry):
// network.NetworkUtils, written from the app's calls.
package org.ql.utils.network;

import android.content.Context;

/**
 * The same checks as org.ql.utils.net.NetworkUtils, under the second package the app uses.
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		return org.ql.utils.net.NetworkUtils.isNetworkAvailable(context);
	}

	public static String getNetworkType(Context context) {
		return org.ql.utils.net.NetworkUtils.getNetworkType(context);
	}
}
