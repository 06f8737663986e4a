/* Page side of the bridge to the app (see WebViewJavascriptBridge.java). Injected after every page
   load through a javascript: URL, so it uses block comments only and ends every statement with a
   semicolon. Messages are JSON objects: data, callbackId, handlerName, or responseId, responseData.
   Pages: WebViewJavascriptBridge.init(defaultHandler), registerHandler(name, handler),
   callHandler(name, data, responseCallback), send(data, responseCallback); a handler is
   function(data, responseCallback). The document gets a WebViewJavascriptBridgeReady event. */
(function() {
	if (window.WebViewJavascriptBridge) {
		return;
	}
	var handlers = {};
	var callbacks = {};
	var uniqueId = 0;
	var defaultHandler = null;

	function post(message, responseCallback) {
		if (responseCallback) {
			var callbackId = 'js_cb_' + (++uniqueId);
			callbacks[callbackId] = responseCallback;
			message.callbackId = callbackId;
		}
		window._WebViewJavascriptBridge._handleMessageFromJs(JSON.stringify(message));
	}

	window.WebViewJavascriptBridge = {
		init: function(handler) {
			defaultHandler = handler;
		},
		send: function(data, responseCallback) {
			post({ data: data }, responseCallback);
		},
		registerHandler: function(handlerName, handler) {
			handlers[handlerName] = handler;
		},
		callHandler: function(handlerName, data, responseCallback) {
			post({ handlerName: handlerName, data: data }, responseCallback);
		},
		_handleMessageFromJava: function(message) {
			if (message.responseId) {
				var responseCallback = callbacks[message.responseId];
				delete callbacks[message.responseId];
				if (responseCallback) {
					responseCallback(message.responseData);
				}
				return;
			}
			var handler = message.handlerName ? handlers[message.handlerName] : defaultHandler;
			if (!handler) {
				return;
			}
			var callbackId = message.callbackId;
			handler(message.data, function(responseData) {
				if (callbackId) {
					post({ responseId: callbackId, responseData: responseData });
				}
			});
		}
	};

	var readyEvent = document.createEvent('Events');
	readyEvent.initEvent('WebViewJavascriptBridgeReady', false, false);
	readyEvent.bridge = window.WebViewJavascriptBridge;
	document.dispatchEvent(readyEvent);
})();
