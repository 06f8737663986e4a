// Stand-in for the outside utility library org.ql.utils (not served by any registry): RegexUtils,
// written from the app's calls.
package org.ql.utils;

import java.util.regex.Pattern;

public class RegexUtils {
	private static final Pattern PHONE = Pattern.compile("1\\d{10}");

	/** True for a mainland China mobile number: 11 digits starting with 1. */
	public static boolean isPhoneNumber(String s) {
		return s != null && PHONE.matcher(s).matches();
	}
}
