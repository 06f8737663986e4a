// Stand-in for the outside utility library org.ql.utils (not served by any registry): ToastUtils,
// written from the app's calls.
package org.ql.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast. Calls from a background thread are posted to the main thread.
 */
public class ToastUtils {

	public static void show(Context context, String msg) {
		show(context, Toast.LENGTH_SHORT, msg);
	}

	public static void showToast(Context context, String msg) {
		show(context, Toast.LENGTH_SHORT, msg);
	}

	public static void show(final Context context, final int duration, final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, duration).show();
				}
			});
		}
	}
}
