// Stands in for the photo-filter SDK's us.renbenix.edit.sdk.base.PGEditTools.
package us.renbenix.edit.sdk.base;

import android.content.Context;

public class PGEditTools {

	/** The id of the app's drawable with that name, 0 if there is none. */
	public static int getDrawableByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
