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
import org.ql.utils.b.f;
import org.ql.utils.b.g;

public class FormEntityRequest extends f {

	private final String tag = FormEntityRequest.class.getSimpleName();

	public FormEntityRequest(Context context) {
		super(context);
	}

	@Override
	protected String a(Map<String, ? extends Object> params) throws UnsupportedEncodingException {
		@SuppressWarnings("resource")
		String result = "";

		if (params != null && !params.isEmpty()) {
			for (String key : params.keySet()) {
				Object value = params.get(key);
				org.ql.utils.LogUtils.d(tag, e() + "key=value : " + key + "=" + value);
				if (value != null) {
					result += key + "=" + URLEncoder.encode(value.toString(), n) + "&";
				} else {
					org.ql.utils.LogUtils.d(tag, e() + "value=null");
				}
			}
		}

		if (result.indexOf("portalId") == -1) {
			result += "portalId=1&";
		}

		if (result.indexOf("clientToken") == -1 && !TextUtils.isEmpty(AppUtils.clientToken)) {
			result += "clientToken=" + AppUtils.clientToken + "&";
		}

		if (TextUtils.isEmpty(result) == false && result.substring(result.length() - 1, result.length()).equals("&")) {
			result = result.substring(0, result.length() - 1);
		}
		// the client token is masked in the log
		org.ql.utils.LogUtils.d(tag, e() + "实体重置后 : " + (TextUtils.isEmpty(AppUtils.clientToken) ? result : result.replace(AppUtils.clientToken, "***")));

		return result;
	}

	@Override
	protected HttpEntity b() {
		org.ql.utils.LogUtils.d(tag, e() + "getHttpEntity ====> ");
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();

		boolean hasPortalId = false;
		boolean hasToken = false;
		if (k != null && !k.isEmpty()) {
			for (String key : k.keySet()) {
				Object value = k.get(key);
				org.ql.utils.LogUtils.d(tag, e() + "key=value : " + key + "=" + value);
				if ("portalId".equals(key)) {
					hasPortalId = true;
				}
				// Here the token is sent as "token", while the string form above uses
				// "clientToken".
				if ("token".equals(key)) {
					hasToken = true;
				}

				if (value != null) {
					pairList.add(new BasicNameValuePair(key, value.toString()));
				} else {
					org.ql.utils.LogUtils.d(tag, e() + "value=null");
				}
			}
		}

		if (!hasPortalId) {
			pairList.add(new BasicNameValuePair("portalId", "1"));
		}
		if (!hasToken && !TextUtils.isEmpty(AppUtils.clientToken)) {
			pairList.add(new BasicNameValuePair("token", AppUtils.clientToken + ""));
		}
		// Appended every time, whatever k holds.
		pairList.add(new BasicNameValuePair("platform", "android"));

		UrlEncodedFormEntity entity = null;
		try {
			// The entity stays null if charset n is not supported.
			entity = new UrlEncodedFormEntity(pairList, n);
		} catch (UnsupportedEncodingException e) {
		}

		return entity;
	}

	// never asks for a reset; the emptiness check has no effect
	private boolean shouldResetResponse(Context context, g response) {

		if (response != null) {
			TextUtils.isEmpty(response.a());
		}

		return false;
	}

	@Override
	public g a() {
		g response = super.a();

		if (shouldResetResponse(e, response)) {
			response.a("");
		}

		return response;
	}

}
