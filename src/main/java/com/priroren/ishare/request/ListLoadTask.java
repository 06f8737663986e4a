/*
 * AsyncTask that runs ApiRequest.fetchList in the background and hands the list to the listener in
 * onPostExecute. The callback is skipped when canCallback rejects the context. The listener can
 * get an empty list for an empty body, or null when parsing fails.
 */
package com.priroren.ishare.request;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.priroren.ishare.pojo.Listener;

import java.util.List;

class ListLoadTask<T> extends AsyncTask<Void, Void, List<T>> {
	final ApiRequest requester;
	private final Context context;
	@SuppressWarnings("rawtypes")
	private final Listener listener;
	private final TypeToken typeToken;

	ListLoadTask(ApiRequest apiRequest, Context ctx, TypeToken token, Listener callback) {
		super();
		requester = apiRequest;
		context = ctx;
		typeToken = token;
		listener = callback;
	}

	protected List<T> loadList(Void params[]) {
		return requester.fetchList(context, typeToken);
	}

	@SuppressWarnings("unchecked")
	protected void deliverList(List<T> list) {
		super.onPostExecute(list);
		if (ApiRequest.canCallback(context, listener)) {
			// The first callback argument is null because the listener's input type is Void.
			listener.onCallBack(null, list);
		}
	}

	@Override
	protected List<T> doInBackground(Void... params) {
		return loadList(params);
	}

	@Override
	protected void onPostExecute(List<T> list) {
		deliverList(list);
	}

}
