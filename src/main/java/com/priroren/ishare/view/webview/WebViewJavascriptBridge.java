package com.priroren.ishare.view.webview;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The bridge between the pages in the app's WebView and the app. The page side is
 * assets/webviewjavascriptbridge.js (window.WebViewJavascriptBridge); this object is added to the
 * WebView as "_WebViewJavascriptBridge". Both sides exchange one kind of message, a JSON object
 * with the fields data, callbackId, handlerName (a call), or responseId, responseData (an answer
 * to a call that carried that callbackId). A page's message arrives through _handleMessageFromJs
 * and runs on the UI thread; a call without handlerName goes to the default handler. The app's
 * messages go to the page as WebViewJavascriptBridge._handleMessageFromJava(message).
 */
public class WebViewJavascriptBridge implements Serializable {

	private static final long serialVersionUID = 1L;

	public interface WVJBHandler {
		void handle(String data, WVJBResponseCallback jsCallback);
	}

	public interface WVJBResponseCallback {
		void callback(String data);
	}

	private final Activity activity;
	private final HTXSWebViewUtil webView;
	private final WVJBHandler messageHandler;
	private final Map<String, WVJBHandler> messageHandlers = new HashMap<String, WVJBHandler>();
	private final Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<String, WVJBResponseCallback>();
	private long uniqueId;

	public WebViewJavascriptBridge(Activity activity, HTXSWebViewUtil webView, WVJBHandler handler) {
		this.activity = activity;
		this.webView = webView;
		this.messageHandler = handler;
	}

	public void registerHandler(String handlerName, WVJBHandler handler) {
		messageHandlers.put(handlerName, handler);
	}

	/** Calls the page's handler of that name. */
	public void callHandler(String handlerName, String data) {
		sendData(data, null, handlerName);
	}

	/** Sends data to the page's default handler. */
	public void send(String data) {
		sendData(data, null, null);
	}

	/** Sends data to the page's default handler; responseCallback gets its answer. */
	public void send(String data, WVJBResponseCallback responseCallback) {
		sendData(data, responseCallback, null);
	}

	private void sendData(String data, WVJBResponseCallback responseCallback, String handlerName) {
		Map<String, String> message = new HashMap<String, String>();
		message.put("data", data);
		if (responseCallback != null) {
			String callbackId = "java_cb_" + (++uniqueId);
			responseCallbacks.put(callbackId, responseCallback);
			message.put("callbackId", callbackId);
		}
		if (handlerName != null)
			message.put("handlerName", handlerName);
		dispatchMessage(message);
	}

	private void dispatchMessage(Map<String, String> message) {
		webView.getWebview().loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromJava("
				+ new JSONObject(message).toString().replace("%", "%25") + ");");
	}

	/** Called by the page's script with one message (JSON text). */
	@JavascriptInterface
	public void _handleMessageFromJs(final String messageJson) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handleMessage(messageJson);
			}
		});
	}

	private static String string(JSONObject message, String name) {
		Object value = message.opt(name);
		return value == null || value == JSONObject.NULL ? null : value.toString();
	}

	private void handleMessage(String messageJson) {
		JSONObject message;
		try {
			message = new JSONObject(messageJson);
		} catch (JSONException e) {
			Log.e("WebViewJavascriptBridge", "bad message: " + messageJson, e);
			return;
		}
		String responseId = string(message, "responseId");
		if (responseId != null) {
			WVJBResponseCallback responseCallback = responseCallbacks.remove(responseId);
			if (responseCallback != null)
				responseCallback.callback(string(message, "responseData"));
			return;
		}
		String handlerName = string(message, "handlerName");
		WVJBHandler handler = handlerName == null ? messageHandler : messageHandlers.get(handlerName);
		if (handler == null) {
			Log.e("WebViewJavascriptBridge", "no handler for message: " + messageJson);
			return;
		}
		final String callbackId = string(message, "callbackId");
		handler.handle(string(message, "data"), new WVJBResponseCallback() {
			@Override
			public void callback(String data) {
				if (callbackId != null) {
					Map<String, String> response = new HashMap<String, String>();
					response.put("responseId", callbackId);
					response.put("responseData", data);
					dispatchMessage(response);
				}
			}
		});
	}
}
