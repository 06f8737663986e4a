/*
 * Describes one HTTP API call. Callers set the name, URL, method and parameters, then fetch either
 * synchronously or through an AsyncTask. Every fetch builds a fresh request: POST uses
 * FormEntityRequest and any other method uses UrlEncodedRequest, and both add default fields. The
 * body is parsed with the app's shared Gson as an object, a ResultDataInfo wrapper or a list. The
 * async forms pass the result to a Listener only while the context can still receive it.
 */
package com.priroren.ishare.request;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ql.utils.http.HttpResponse;
import org.ql.utils.http.HttpRequest;
import org.ql.utils.http.HttpMethod;

@SuppressLint("NewApi")
public class ApiRequest {
	private String name;
	private String url;
	/**
	 * Requests are sent as POST unless setMethod says otherwise.
	 */
	private HttpMethod method = HttpMethod.HTTPPOST;
	protected boolean useCache = false;
	protected int retryCount;
	/**
	 * The timeout is in milliseconds: 300000 ms is five minutes.
	 */
	protected int timeout = 300000;// 300s
	protected int cacheTime = 0;

	/**
	 * The same map is handed to every built request. A repeated key replaces the earlier value.
	 */
	private final Map<String, Object> params = new HashMap<String, Object>();

	private HttpRequest buildRequest(Context context) {
		HttpRequest request = null;

		if (method == HttpMethod.HTTPPOST) {
			request = new FormEntityRequest(context);
		} else {
			request = new UrlEncodedRequest(context);
		}
		request.setUseCache(useCache);
		request.setName(name);
		request.setUrl(url);
		request.setTimeout(timeout);
		request.setParams(params);
		request.setRetryCount(retryCount);
		request.setCacheTime(cacheTime);
		return request;
	}

	public void setName(String s) {
		name = s;
	}

	public void setUrl(String s) {
		url = s;
	}

	public void setUseCache(boolean flag) {
		useCache = flag;
	}

	public void setMethod(HttpMethod httpMethod) {
		method = httpMethod;
	}

	public void addParam(String key, Object value) {
		params.put(key, value);
	}

	public static boolean canCallback(Context context, Listener<?, ?> handler) {
		// True when both handler and context are present and, for an Activity, it is not
		// finishing. Any other kind of context always passes.
		return handler != null && context != null && ((context instanceof Activity) ? (!((Activity) context).isFinishing()) : !(context instanceof Activity));
	}

	public <T> void fetchObjectAsync(Context context, Class<T> cls, Listener<Void, T> listener) {
		AsyncTask<Void, Void, T> task = new ObjectLoadTask<T>(this, context, cls, listener);
		// Each call creates a new cached thread pool, so calls run in parallel instead of on
		// AsyncTask's shared serial executor.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		} else {
			task.execute();
		}
	}

	public <T> T fetchObject(Context context, Class<T> cls) {
		HttpRequest request = buildRequest(context);
		// The request is built and executed on the calling thread, which waits for the response.
		HttpResponse h = request.execute();
		String resultString = h.getBody();
		T t = null;
		// An empty body or a Gson failure leaves the result null.
		if (!TextUtils.isEmpty(resultString)) {
			try {
				t = AppUtils.getGson().fromJson(resultString, cls);
			} catch (Exception ex) {
			}
		}
		return t;
	}

	public <T> void fetchResultAsync(Context context, TypeToken<ResultDataInfo<T>> type, Listener<Void, ResultDataInfo<T>> listener) {
		AsyncTask<Void, Void, ResultDataInfo<T>> task = new ResultLoadTask<T>(this, context, type, listener);
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		} else {
			task.execute();
		}
	}

	public <T> ResultDataInfo<T> fetchResult(Context context, TypeToken<ResultDataInfo<T>> type) {
		HttpRequest request = buildRequest(context);
		HttpResponse h = request.execute();
		String s = h.getBody();
		ResultDataInfo<T> data = null;
		if (!TextUtils.isEmpty(s)) {
			try {
				// The TypeToken carries the full generic type, so Gson can build the T inside the
				// wrapper.
				ResultDataInfo<T> dataInfo = AppUtils.getGson().fromJson(s, type.getType());
				data = dataInfo;
			} catch (Exception ex) {
			}
		}
		return data;
	}

	public <T> void fetchListAsync(Context context, TypeToken<List<T>> typetoken, Listener<Void, List<T>> listener) {
		AsyncTask<Void, Void, List<T>> task = new ListLoadTask<T>(this, context, typetoken, listener);
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		} else {
			task.execute();
		}

	}

	public <T> List<T> fetchList(Context context, TypeToken<List<T>> typetoken) {
		HttpRequest request = buildRequest(context);
		HttpResponse h = request.execute();
		String resultString = h.getBody();
		org.ql.utils.LogUtils.log("### name = " + name);
		org.ql.utils.LogUtils.log("### url = " + url);

		List<T> result = null;
		if (!TextUtils.isEmpty(resultString)) {
			try {
				result = AppUtils.getGson().fromJson(resultString, typetoken.getType());
			} catch (Exception ex) {
				return result;
			}
		}

		if (result == null) {
			result = new ArrayList<T>();
		}
		return result;
	}

}
