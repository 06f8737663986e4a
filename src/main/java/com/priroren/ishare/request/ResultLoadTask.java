/*
 * AsyncTask that runs ApiRequest.fetchResult in the background and hands the wrapper to the
 * listener in onPostExecute, unless canCallback rejects the context. Any failure becomes null in
 * the background, and null becomes an empty wrapper on delivery.
 */
package com.priroren.ishare.request;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;

class ResultLoadTask<T> extends AsyncTask<Void, Void, ResultDataInfo<T>> {
	final ApiRequest requester;
	private final Context context;
	@SuppressWarnings("rawtypes")
	private final Listener listener;
	private final TypeToken typeToken;

	ResultLoadTask(ApiRequest apiRequest, Context context, TypeToken<?> type, Listener<?, ?> listener) {
		super();
		requester = apiRequest;
		this.context = context;
		typeToken = type;
		this.listener = listener;
	}

	protected ResultDataInfo<T> loadResult(Void params[]) {
		ResultDataInfo<T> result = null;
		try {
			// Also catches errors thrown while executing the request, which fetchResult does not
			// catch itself.
			result = requester.fetchResult(context, typeToken);
		} catch (Exception ex) {
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	protected void deliverResult(ResultDataInfo<T> data) {
		super.onPostExecute(data);
		if (ApiRequest.canCallback(context, listener)) {
			// The listener never receives null; it gets a new empty ResultDataInfo instead.
			listener.onCallBack(null, data == null ? new ResultDataInfo<T>() : data);
		}
	}

	@Override
	protected ResultDataInfo<T> doInBackground(Void... params) {
		return loadResult(params);
	}

	@Override
	protected void onPostExecute(ResultDataInfo<T> data) {
		deliverResult(data);
	}

}
