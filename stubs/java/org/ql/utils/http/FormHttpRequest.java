// Stand-in for the outside utility library org.ql.utils (not served by any registry): the
// form request FormHttpRequest, written from the app's calls.
package org.ql.utils.http;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * A POST request whose body is the entity getHttpEntity() gives (by default the params as a
 * url-encoded form), sent with the entity's content type.
 */
public class FormHttpRequest extends HttpRequest {

	public FormHttpRequest(Context context) {
		super(context);
	}

	protected HttpEntity getHttpEntity() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, ? extends Object> en : params.entrySet()) {
			if (en.getValue() != null) {
				pairs.add(new BasicNameValuePair(en.getKey(), en.getValue().toString()));
			}
		}
		try {
			return new UrlEncodedFormEntity(pairs, charset);
		} catch (IOException ex) {
			return null;
		}
	}

	@Override
	HttpURLConnection open(String url, String query) throws IOException {
		HttpURLConnection conn = connection(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		HttpEntity entity = getHttpEntity();
		if (entity != null && entity.getContentType() != null) {
			conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
		}
		OutputStream out = conn.getOutputStream();
		try {
			if (entity != null) {
				entity.writeTo(out);
			}
		} finally {
			out.close();
		}
		return conn;
	}
}
