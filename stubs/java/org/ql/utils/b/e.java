// Stand-in for the outside utility library org.ql.utils (not served by any registry): the
// obfuscated HTTP options b.e, written from the app's calls.
package org.ql.utils.b;

public class e {

	/** The HTTP method of a request. */
	public enum a_2 {
		HTTPGET, HTTPPOST
	}
}
