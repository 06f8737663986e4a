// Stand-in for the outside utility library org.ql.utils (not served by any registry): PhoneUtils,
// written from the app's calls.
package org.ql.utils;

public class PhoneUtils {

	/** True for a mainland China mobile number: 11 digits starting with 1 (as RegexUtils). */
	public static boolean isPhoneNumber(String s) {
		return RegexUtils.isPhoneNumber(s);
	}
}
