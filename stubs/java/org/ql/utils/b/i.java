// Stand-in for the outside utility library org.ql.utils (not served by any registry): the
// obfuscated HTTP request base b.i, written from the app's calls. It runs on HttpURLConnection,
// so the JVM's proxy settings apply.
package org.ql.utils.b;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ql.utils.LogUtils;

/**
 * One HTTP request. Settings: a(boolean) use cache, a(String) name, c(String) url, a(int) timeout
 * in ms, b(Map) params, b(int) retries after a failed try, c(int) cache time in ms. a() runs it
 * (blocking) and returns the response; a failure gives an empty body.
 * <p>
 * With the cache on, a successful body is kept in memory under the method, url and query
 * string a(Map). It is returned without a request while younger than the cache time, and in
 * place of a failed request at any age.
 */
public abstract class i {
	private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<String, Object[]>();
	private static final String TAG = "HttpRequest";

	/** The context the request was made with. */
	protected Context e;
	/** The parameters. */
	protected Map<String, ? extends Object> k = new HashMap<String, Object>();
	/** The charset of parameters and response. */
	protected String n = "UTF-8";

	private boolean useCache;
	private String name;
	private String url;
	private int timeout = 30000;
	private int retries;
	private int cacheTime;

	public i(Context context) {
		e = context;
	}

	public void a(boolean cache) {
		useCache = cache;
	}

	public void a(String s) {
		name = s;
	}

	public void c(String s) {
		url = s;
	}

	public void a(int millis) {
		timeout = millis;
	}

	public void b(Map<String, ? extends Object> params) {
		k = params;
	}

	public void b(int count) {
		retries = count;
	}

	public void c(int millis) {
		cacheTime = millis;
	}

	/** Log prefix naming the request. */
	protected String e() {
		return "[" + name + "] ";
	}

	/** Builds the url-encoded query string from params. */
	protected String a(Map<String, ? extends Object> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, ? extends Object> en : params.entrySet()) {
				if (en.getValue() != null) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(en.getKey()).append('=').append(URLEncoder.encode(en.getValue().toString(), n));
				}
			}
		}
		return sb.toString();
	}

	/** Opens the connection for one try, with the request's method and body. */
	abstract HttpURLConnection open(String url, String query) throws IOException;

	/** A connection to url with the timeout set. */
	HttpURLConnection connection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		return conn;
	}

	public g a() {
		g response = new g();
		String query;
		try {
			query = a(k);
		} catch (UnsupportedEncodingException ex) {
			LogUtils.d(TAG, e() + ex);
			return response;
		}
		String key = getClass().getName() + " " + url + "?" + query;
		Object[] cached = useCache ? CACHE.get(key) : null;
		if (cached != null && System.currentTimeMillis() - (Long) cached[0] < cacheTime) {
			response.a((String) cached[1]);
			return response;
		}
		for (int t = 0; t <= retries && response.a().length() == 0; t++) {
			response.a(fetch(query));
		}
		if (response.a().length() == 0) {
			if (cached != null) {
				response.a((String) cached[1]);
			}
		} else if (useCache) {
			CACHE.put(key, new Object[] { System.currentTimeMillis(), response.a() });
		}
		return response;
	}

	/** One try: the body of a 2xx response, else "". */
	private String fetch(String query) {
		HttpURLConnection conn = null;
		try {
			conn = open(url, query);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				LogUtils.d(TAG, e() + "HTTP " + code + " " + url);
				return "";
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				return out.toString(n);
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			LogUtils.d(TAG, e() + ex + " " + url);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
