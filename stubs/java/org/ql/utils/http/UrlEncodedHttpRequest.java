// Stand-in for the outside utility library org.ql.utils (not served by any registry): the
// url-encoded request UrlEncodedHttpRequest, written from the app's calls.
package org.ql.utils.http;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * A GET request: the query string buildQueryString(Map) goes on the url.
 */
public class UrlEncodedHttpRequest extends HttpRequest {

	public UrlEncodedHttpRequest(Context context) {
		super(context);
	}

	@Override
	HttpURLConnection open(String url, String query) throws IOException {
		if (query.length() > 0) {
			url += (url.indexOf('?') == -1 ? "?" : "&") + query;
		}
		HttpURLConnection conn = connection(url);
		conn.setRequestMethod("GET");
		return conn;
	}
}
