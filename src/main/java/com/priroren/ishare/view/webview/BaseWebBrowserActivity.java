/*
 * Base activity for pages that show a web page. initView finds the webviewParent view, wraps it in
 * an HTXSWebViewUtil and applies the app's WebView setup; every other method forwards to that
 * helper when it exists. Subclasses supply the helper's callbacks through getAdapter and must call
 * initView after setting a layout that contains webviewParent. If that view is missing,
 * webviewUtil stays null and loadUrl, goBack and refresh return false. The lifecycle overrides
 * keep the WebView paused and resumed with the activity, and on destroy they detach and destroy
 * it.
 */
package com.priroren.ishare.view.webview;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.priroren.ishare.R;
import com.priroren.ishare.activity.HTXSActivity;
import com.priroren.ishare.core.AppUtils;

/**
 * <p>
 * WebView基类，初始化WebView，也可通过Intent处理返回状态
 */
public abstract class BaseWebBrowserActivity  extends HTXSActivity {
	/**
	 * Null until initView finds webviewParent; every method below checks it before use.
	 */
	protected HTXSWebViewUtil webviewUtil;

	/**
	 * 子类实现此方法，返回HTXSWebViewUtil.Adapter
	 * 
	 * @return
	 */
	public HTXSWebViewUtil.Adapter getAdapter() {
		// By default there is no adapter; subclasses override this to receive title and custom
		// view callbacks.
		return null;
	}

	/**
	 * 子类实现此方法，返回JS提交的Uri类
	 * @return
	 */
	public JSUriBridge getJsUriBridge() {
		// Casts the helper's bridge to JSUriBridge; a null bridge passes through as null.
		return (JSUriBridge) getWebViewJavascriptBridge();
	}

	public WebViewJavascriptBridge getWebViewJavascriptBridge() {
		return webviewUtil != null ? webviewUtil.getWebViewJavascriptBridge()
				: null;
	}
		
	 /**
     * 初始化
     */
    public void initView() {
    	getWindow().setFormat(PixelFormat.TRANSLUCENT);
		try {
			// Build.VERSION.SDK is a string, so it is parsed; the try block keeps a bad value from
			// stopping setup, and level 11 and above get a hardware-accelerated window.
			if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	
		View webviewParent = findViewById(R.id.webviewParent);
		if (webviewParent != null) {
			webviewUtil = new HTXSWebViewUtil(this, webviewParent);
			// getAdapter is read only once, here, so an override must be ready before initView
			// runs.
			webviewUtil.setAdapter(this.getAdapter());
			webviewUtil.initWebview();
			webviewUtil.setSwipeLayoutEnabled(false); //不可拉动
			webviewUtil.setRefreshRotationEnabled(false);// 取消上下翻转
			
			// 设置WebView的设置
			AppUtils.setupWebView(this, webviewUtil, getJsUriBridge());
		}
	}
    
    public boolean loadUrl(String url) {
		if (webviewUtil != null) {
			webviewUtil.loadUrl(url);
			return true;
		}
		return false;
	}
    
    public boolean goBack() {
		// Returns false when there is no helper or no page history, letting the caller fall back
		// to normal back handling.
		if (webviewUtil != null && webviewUtil.getWebview().canGoBack()) {
			webviewUtil.getWebview().goBack();
			return true;
		} else {
			return false;
		}
	}

	public boolean refresh() {
		if (webviewUtil != null) {
			webviewUtil.getWebview().reload();
			return true;
		}
		return false;
	}
	
    @Override
	protected Dialog onCreateDialog(int id) {
		return null;
	}
    
    @Override
    public void onResume() {
    	super.onResume();
		if (webviewUtil != null) {
			webviewUtil.getWebview().onResume();
		}
    }
    
	@Override
	public void onPause() {
		super.onPause();
		if (webviewUtil != null) {
			webviewUtil.getWebview().onPause();
		}
	}

	@Override
	public void onDestroy() {
		try {
			if (webviewUtil != null) {
				WebView webView = webviewUtil.getWebview();
				// The WebView is taken out of its parent and emptied before destroy is called.
				if (webView.getParent() != null
						&& webView.getParent() instanceof ViewGroup) {
					((ViewGroup) webView.getParent()).removeView(webView);
				}
				webView.removeAllViews();
				webView.destroy();
			}
			// The broadcast is sent only after the teardown succeeds; if anything throws, the
			// catch still calls super.onDestroy.
			super.onDestroy();
			AppUtils.broadcastCallbackActivity(BaseWebBrowserActivity.this);
		} catch (Exception e) {
			super.onDestroy();
			e.printStackTrace();
		}
	}
	
	/**
	 * 将返回结果交给webviewUtil处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (null != webviewUtil)
			webviewUtil.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * 处理返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (webviewUtil != null) {
			// A true result from the helper consumes the key; otherwise the activity handles it as
			// usual.
			if (webviewUtil.onKeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Subclasses return an id for the page; CustomWebBrowserActivity returns the enterid Intent
	 * extra.
	 */
	public abstract String getEnterId();
	
}
