// Stands in for the Umeng update SDK's com.umeng.update.UmengUpdateAgent: a plain stand-in that finds
// no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	/** The automatic check at start: no update, so nothing is shown. */
	public static void update(Context context) {
	}

	/** The check the user asks for: no update, so nothing is shown. */
	public static void forceUpdate(Context context) {
	}
}
