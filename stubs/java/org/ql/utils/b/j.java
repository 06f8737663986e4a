// Stand-in for the outside utility library org.ql.utils (not served by any registry): the
// obfuscated network check b.j, written from the app's calls.
package org.ql.utils.b;

import android.content.Context;

public class j {

	/** True when a network is available (as NetworkUtils.isNetworkAvailable). */
	public static boolean a(Context context) {
		return org.ql.utils.net.NetworkUtils.isNetworkAvailable(context);
	}
}
