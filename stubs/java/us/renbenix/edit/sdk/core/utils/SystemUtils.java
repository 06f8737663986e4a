// Stands in for the photo-filter SDK's us.renbenix.edit.sdk.core.utils.SystemUtils.
package us.renbenix.edit.sdk.core.utils;

import java.util.Locale;

public class SystemUtils {

	/** The default locale as language-country, e.g. "zh-CN". */
	public static String getLocationInfo() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage() + "-" + locale.getCountry();
	}
}
