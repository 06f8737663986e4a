// Stand-in for the outside utility library org.ql.utils (not served by any registry):
// tip.LoadFailTip, written from the app's calls.
package org.ql.utils.tip;

import android.content.Context;

import org.ql.utils.ToastUtils;

public class LoadFailTip {

	/** Tells the user that loading failed, as a toast. */
	public static void show(Context context) {
		ToastUtils.show(context, "加载失败，请稍后重试");
	}
}
