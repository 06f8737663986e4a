// Stand-in for the outside utility library org.ql.utils (not served by any registry):
// http.HttpOptions, written from the app's calls.
package org.ql.utils.http;

public class HttpOptions {

	/** The HTTP methods, as the request's method type HttpMethod. */
	public interface RequestMethod {
		HttpMethod HTTPGET = HttpMethod.HTTPGET;
		HttpMethod HTTPPOST = HttpMethod.HTTPPOST;
	}
}
