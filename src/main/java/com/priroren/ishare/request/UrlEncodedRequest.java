/*
 * Non-POST request for the ql http library in which every parameter travels in the query string
 * built here. portalId=1, the app's clientToken and platform=android are appended when they are
 * missing. execute hands back the library's response.
 */
package com.priroren.ishare.request;

import android.content.Context;
import android.text.TextUtils;

import com.priroren.ishare.core.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.ql.utils.http.UrlEncodedHttpRequest;
import org.ql.utils.http.HttpResponse;

public class UrlEncodedRequest extends UrlEncodedHttpRequest {

	private final String tag = UrlEncodedRequest.class.getSimpleName();

	public UrlEncodedRequest(Context context) {
		super(context);
	}

	@SuppressWarnings("resource")
	@Override
	protected String buildQueryString(Map<String, ? extends Object> params) throws UnsupportedEncodingException {
		String result = "";

		if (params != null && !params.isEmpty()) {
			for (String key : params.keySet()) {
				Object value = params.get(key);
				org.ql.utils.LogUtils.d(tag, getLogPrefix() + "key=value : " + key + "=" + value);
				if (value != null) {
					// Values are encoded with the request charset while keys are not. Each pair is
					// followed by "&".
					result += key + "=" + URLEncoder.encode(value.toString(), charset) + "&";
				} else {
					org.ql.utils.LogUtils.d(tag, getLogPrefix() + "value=null");
				}
			}
		}

		// This substring test also matches "portalId" inside other keys or values, which
		// suppresses the default.
		if (result.indexOf("portalId") == -1) {
			result += "portalId=1&";
		}

		// The token is appended unencoded, and only when the app holds one.
		if (result.indexOf("clientToken") == -1 && !TextUtils.isEmpty(AppUtils.clientToken)) {
			result += "clientToken=" + AppUtils.clientToken + "&";
		}

		if (result.indexOf("platform") == -1) {
			// Added without a trailing "&". For example, {a=1} with no token becomes
			// "a=1&portalId=1&platform=android".
			result += "platform=android";
		}

		// Trimming only applies when "platform" was already present, for example
		// "platform=ios&portalId=1&" becomes "platform=ios&portalId=1".
		if (TextUtils.isEmpty(result) == false && result.substring(result.length() - 1, result.length()).equals("&")) {
			result = result.substring(0, result.length() - 1);
		}
		// the client token is masked in the log
		org.ql.utils.LogUtils.d(tag, getLogPrefix() + "实体重置后 : " + (TextUtils.isEmpty(AppUtils.clientToken) ? result : result.replace(AppUtils.clientToken, "***")));

		return result;
	}

	// never asks for a reset; the emptiness check has no effect
	private boolean shouldResetResponse(Context context, HttpResponse response) {

		if (response != null) {
			TextUtils.isEmpty(response.getBody());
		}

		return false;
	}

	@Override
	public HttpResponse execute() {
		HttpResponse response = super.execute();

		if (shouldResetResponse(context, response)) {
			response.setBody("");
		}

		return response;
	}

}
