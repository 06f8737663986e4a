/*
 * AsyncTask that runs ApiRequest.fetchObject in the background and hands the parsed object to the
 * listener in onPostExecute, unless canCallback rejects the context. The object is null when the
 * body was empty or could not be parsed.
 */
package com.priroren.ishare.request;

import android.content.Context;
import android.os.AsyncTask;

import com.priroren.ishare.pojo.Listener;

class ObjectLoadTask<T> extends AsyncTask<Void, Void, T> {
	final ApiRequest requester;
	private final Context context;
	private final Class<T> type;
	@SuppressWarnings("rawtypes")
	private final Listener listener;

	@SuppressWarnings("rawtypes")
	ObjectLoadTask(ApiRequest apiRequest, Context ctx, Class<T> cls, Listener callback) {
		super();
		requester = apiRequest;
		context = ctx;
		type = cls;
		listener = callback;
	}

	protected T loadObject(Void params[]) {
		return requester.fetchObject(context, type);
	}

	@SuppressWarnings("unchecked")
	protected void deliverObject(T t) {
		super.onPostExecute(t);
		if (ApiRequest.canCallback(context, listener)) {
			// The first argument is null because the listener's input type is Void.
			listener.onCallBack(null, t);
		}
	}

	@Override
	protected T doInBackground(Void... params) {
		return loadObject(params);
	}

	@Override
	protected void onPostExecute(T t) {
		deliverObject(t);
	}

}
