// Stand-in for the outside utility library org.ql.utils (not served by any registry): the
// HTTP request base HttpRequest, written from the app's calls. It runs on HttpURLConnection,
// so the JVM's proxy settings apply.
package org.ql.utils.http;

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
 * One HTTP request. Settings: setUseCache(boolean), setName(String), setUrl(String), setTimeout(int)
 * in ms, setParams(Map), setRetryCount(int) retries after a failed try, setCacheTime(int) in ms.
 * execute() runs it (blocking) and returns the response; a failure gives an empty body.
 * <p>
 * With the cache on, a successful body is kept in memory under the method, url and query
 * string buildQueryString(Map). It is returned without a request while younger than the cache
 * time, and in place of a failed request at any age.
 */
public abstract class HttpRequest {
	private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<String, Object[]>();
	private static final String TAG = "HttpRequest";

	/** The context the request was made with. */
	protected Context context;
	/** The parameters. */
	protected Map<String, ? extends Object> params = new HashMap<String, Object>();
	/** The charset of parameters and response. */
	protected String charset = "UTF-8";

	private boolean useCache;
	private String name;
	private String url;
	private int timeout = 30000;
	private int retries;
	private int cacheTime;

	public HttpRequest(Context context) {
		this.context = context;
	}

	public void setUseCache(boolean cache) {
		useCache = cache;
	}

	public void setName(String s) {
		name = s;
	}

	public void setUrl(String s) {
		url = s;
	}

	public void setTimeout(int millis) {
		timeout = millis;
	}

	public void setParams(Map<String, ? extends Object> params) {
		this.params = params;
	}

	public void setRetryCount(int count) {
		retries = count;
	}

	public void setCacheTime(int millis) {
		cacheTime = millis;
	}

	/** Log prefix naming the request. */
	protected String getLogPrefix() {
		return "[" + name + "] ";
	}

	/** Builds the url-encoded query string from params. */
	protected String buildQueryString(Map<String, ? extends Object> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, ? extends Object> en : params.entrySet()) {
				if (en.getValue() != null) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(en.getKey()).append('=').append(URLEncoder.encode(en.getValue().toString(), charset));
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

	public HttpResponse execute() {
		HttpResponse response = new HttpResponse();
		String query;
		try {
			query = buildQueryString(params);
		} catch (UnsupportedEncodingException ex) {
			LogUtils.d(TAG, getLogPrefix() + ex);
			return response;
		}
		String key = getClass().getName() + " " + url + "?" + query;
		Object[] cached = useCache ? CACHE.get(key) : null;
		if (cached != null && System.currentTimeMillis() - (Long) cached[0] < cacheTime) {
			response.setBody((String) cached[1]);
			return response;
		}
		for (int t = 0; t <= retries && response.getBody().length() == 0; t++) {
			response.setBody(fetch(query));
		}
		if (response.getBody().length() == 0) {
			if (cached != null) {
				response.setBody((String) cached[1]);
			}
		} else if (useCache) {
			CACHE.put(key, new Object[] { System.currentTimeMillis(), response.getBody() });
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
				LogUtils.d(TAG, getLogPrefix() + "HTTP " + code + " " + url);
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
				return out.toString(charset);
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			LogUtils.d(TAG, getLogPrefix() + ex + " " + url);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
