// Stands in for the photo-filter SDK's us.renbenix.edit.sdk.base.utils.ApiHelper.
package us.renbenix.edit.sdk.base.utils;

import android.os.Build;

public class ApiHelper {

	public static final boolean AFTER_ICE_CREAM_SANDWICH = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
}
