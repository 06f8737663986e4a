/*
 * Default handler that AppUtils.setupWebView gives a new JSUriBridge; on any call it shows a fixed
 * toast and never answers the response callback.
 */
package com.priroren.ishare.core;

import com.priroren.ishare.AppContext;
import com.priroren.ishare.view.webview.WebViewJavascriptBridge;

import org.ql.utils.ToastUtils;

class BridgeInitHandler implements WebViewJavascriptBridge.WVJBHandler {
    @Override
    public void handle(String data, WebViewJavascriptBridge.WVJBResponseCallback responseCallback) {
        ToastUtils.show(AppContext.getContext(), "这里刚开始初始化成功调用");
    }
}
