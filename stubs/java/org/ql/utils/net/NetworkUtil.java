// Stand-in for the outside utility library org.ql.utils (not served by any registry):
// net.NetworkUtil, written from the app's calls.
package org.ql.utils.net;

import android.content.Context;

public class NetworkUtil {

	/** As NetworkUtils.isNetworkAvailable. */
	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}
}
