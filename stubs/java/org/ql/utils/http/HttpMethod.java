// Stand-in for the outside utility library org.ql.utils (not served by any registry): the
// HTTP method enum HttpMethod, written from the app's calls.
package org.ql.utils.http;

/** The HTTP method of a request. */
public enum HttpMethod {
	HTTPGET, HTTPPOST
}
