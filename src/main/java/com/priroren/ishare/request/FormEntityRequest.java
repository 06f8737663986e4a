/*
 * POST request for the ql http library that fills in fixed fields before sending. getHttpEntity
 * turns the params into a URL-encoded form body, adds portalId=1 and the app's token when the
 * caller did not, and adds platform=android. buildQueryString builds a similar string for the
 * query, but it names the token field clientToken. execute hands back the library's response.
 */
package com.priroren.ishare.request;

import android.content.Context;
import android.text.TextUtils;

import com.priroren.ishare.core.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.ql.utils.http.FormHttpRequest;
import org.ql.utils.http.HttpResponse;

public class FormEntityRequest extends FormHttpRequest {

	private final String tag = FormEntityRequest.class.getSimpleName();

	public FormEntityRequest(Context context) {
		super(context);
	}

	@Override
	protected String buildQueryString(Map<String, ? extends Object> params) throws UnsupportedEncodingException {
		@SuppressWarnings("resource")
		String result = "";

		if (params != null && !params.isEmpty()) {
			for (String key : params.keySet()) {
				Object value = params.get(key);
				org.ql.utils.LogUtils.d(tag, getLogPrefix() + "key=value : " + key + "=" + value);
				if (value != null) {
					// Each value is encoded with the request charset while keys are not. Every
					// pair ends with "&", and the last one is trimmed below.
					result += key + "=" + URLEncoder.encode(value.toString(), charset) + "&";
				} else {
					org.ql.utils.LogUtils.d(tag, getLogPrefix() + "value=null");
				}
			}
		}

		// This is a substring test, so "portalId" anywhere in a key or an encoded value stops the
		// default from being added.
		if (result.indexOf("portalId") == -1) {
			result += "portalId=1&";
		}

		// The token is appended unencoded, and only when the app holds one.
		if (result.indexOf("clientToken") == -1 && !TextUtils.isEmpty(AppUtils.clientToken)) {
			result += "clientToken=" + AppUtils.clientToken + "&";
		}

		// The single trailing "&" is removed. For example, {a=1} with no token becomes
		// "a=1&portalId=1&" and then "a=1&portalId=1".
		if (TextUtils.isEmpty(result) == false && result.substring(result.length() - 1, result.length()).equals("&")) {
			result = result.substring(0, result.length() - 1);
		}
		// the client token is masked in the log
		org.ql.utils.LogUtils.d(tag, getLogPrefix() + "实体重置后 : " + (TextUtils.isEmpty(AppUtils.clientToken) ? result : result.replace(AppUtils.clientToken, "***")));

		return result;
	}

	@Override
	protected HttpEntity getHttpEntity() {
		org.ql.utils.LogUtils.d(tag, getLogPrefix() + "getHttpEntity ====> ");
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();

		boolean hasPortalId = false;
		boolean hasToken = false;
		if (params != null && !params.isEmpty()) {
			for (String key : params.keySet()) {
				Object value = params.get(key);
				org.ql.utils.LogUtils.d(tag, getLogPrefix() + "key=value : " + key + "=" + value);
				// Keys are matched exactly here, unlike the substring test in buildQueryString.
				if ("portalId".equals(key)) {
					hasPortalId = true;
				}
				if ("token".equals(key)) {
					hasToken = true;
				}

				// Null values are dropped even though their key has already set a flag. So
				// portalId mapped to null sends no portalId at all.
				if (value != null) {
					pairList.add(new BasicNameValuePair(key, value.toString()));
				} else {
					org.ql.utils.LogUtils.d(tag, getLogPrefix() + "value=null");
				}
			}
		}

		if (!hasPortalId) {
			pairList.add(new BasicNameValuePair("portalId", "1"));
		}
		if (!hasToken && !TextUtils.isEmpty(AppUtils.clientToken)) {
			// Appending "" turns the token into a String value.
			pairList.add(new BasicNameValuePair("token", AppUtils.clientToken + ""));
		}
		// Appended every time, whatever params holds.
		pairList.add(new BasicNameValuePair("platform", "android"));

		UrlEncodedFormEntity entity = null;
		try {
			// The entity stays null if the charset is not supported.
			entity = new UrlEncodedFormEntity(pairList, charset);
		} catch (UnsupportedEncodingException e) {
		}

		return entity;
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
