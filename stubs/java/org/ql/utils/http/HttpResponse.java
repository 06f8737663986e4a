// Stand-in for the outside utility library org.ql.utils (not served by any registry): the
// HTTP response HttpResponse, written from the app's calls.
package org.ql.utils.http;

/**
 * The body of an HTTP response; "" when the request failed.
 */
public class HttpResponse {
	private String body = "";

	public String getBody() {
		return body;
	}

	public void setBody(String s) {
		body = s == null ? "" : s;
	}
}
