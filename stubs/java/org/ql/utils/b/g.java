// Stand-in for the outside utility library org.ql.utils (not served by any registry): the
// obfuscated HTTP response b.g, written from the app's calls.
package org.ql.utils.b;

/**
 * The body of an HTTP response; "" when the request failed.
 */
public class g {
	private String body = "";

	public String a() {
		return body;
	}

	public void a(String s) {
		body = s == null ? "" : s;
	}
}
