// Stand-in for the outside utility library org.ql.utils (not served by any registry):
// http.HttpUtils, written from the app's calls.
package org.ql.utils.http;

import org.ql.utils.b.e.a_2;

public class HttpUtils {

	/** The HTTP methods, as the request's method type org.ql.utils.b.e.a_2. */
	public interface RequestMethod {
		a_2 HTTPGET = a_2.HTTPGET;
		a_2 HTTPPOST = a_2.HTTPPOST;
	}
}
