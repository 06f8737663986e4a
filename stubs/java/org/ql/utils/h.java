// Stand-in for the outside utility library org.ql.utils (not served by any registry): the
// obfuscated toast helper h, written from the app's calls.
package org.ql.utils;

import android.content.Context;

public class h {

	/** Shows msg as a short toast. */
	public static void a(Context context, String msg) {
		ToastUtils.show(context, msg);
	}
}
