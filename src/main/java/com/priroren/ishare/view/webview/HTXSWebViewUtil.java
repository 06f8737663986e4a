/*
 * Wraps a WebView found in a parent layout and adds a spinning refresh button, a "no data" error
 * view, a touch-blocking loading mask and a JavaScript bridge around it. Both constructors run
 * initView, which finds the views and wires their listeners. initWebview must be called afterwards
 * to install the two client classes; on page start, finish and error they drive the title, mask,
 * refresh spin and error view. The chrome client handles full-screen custom views by swapping the
 * WebView out of its parent. File-chooser requests open a gallery/camera dialog, and the host must
 * forward its onActivityResult and back-key onKeyDown here for those paths to complete.
 */
package com.priroren.ishare.view.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.nineoldandroids.animation.ObjectAnimator;
import com.priroren.ishare.R;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.Listener;

import org.ql.utils.net.NetworkUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Scanner;

public class HTXSWebViewUtil {
    /**
     * Static, so shared by every instance: selectImage sets it when the camera is chosen, and
     * onActivityResult reads it to rebuild the photo's file URI.
     */
    static String localTempImageFileName = "";

    /**
     * 浏览器展示视图<br>
     * 统一内容展示（标题，状态）
     */
    public static class Adapter {
        public void setTitle(CharSequence title) {
        }

        public void onShowCustomView() {
        }

        public void onHideCustomView() {
        }

        /**
         * Returning true makes onPageStarted show the loading mask; the mask is shown on page
         * start only when an adapter is set.
         */
        public boolean showLoading() {
            return true;
        }
    }

    private View parentView;
    Fragment fragment;
    Activity activity;
    WebView webview;
    private HTXSWebViewClient webViewClient;
    private HTXSWebChromeClient webChromeClient;

    /**
     * 上传文件的回调句柄
     */
    ValueCallback<Uri> mUploadMessage;
    /**
     * 适配器
     */
    private Adapter adapter;

    private View btnRefresh;
    private View nodata;
    private ProgressBar progressbar;
    private View maskLoadding;
    /**
     * Spins btnRefresh endlessly while a page loads; it is cancelled in onPageFinished or
     * setRefreshRotationEnabled(false).
     */
    ObjectAnimator refreshAnimator;

    public HTXSWebViewUtil(Activity activity, View paramView) {
        this.activity = activity;
        this.parentView = paramView;
        initView();

    }

    /**
     * The activity is taken from the fragment at construction, so the fragment must already be
     * attached; keeping the fragment lets picker results return to it instead of the activity.
     */
    public HTXSWebViewUtil(Fragment fragment, View paramView) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.parentView = paramView;
        initView();
    }

    private WebViewJavascriptBridge bridge = null;

    public WebViewJavascriptBridge getWebViewJavascriptBridge() {
        return bridge;
    }

    /**
     * The view with id swipe_container is cast to WebView, so it must be one; all four ids are
     * used without null checks later.
     */
    private void initView() {
        webview = (WebView) parentView.findViewById(R.id.swipe_container);
        btnRefresh = (View) parentView.findViewById(R.id.btnRefresh);
        nodata = (View) parentView.findViewById(R.id.nodata);
        maskLoadding = (View) parentView.findViewById(R.id.mask_loadding);

        // One turn to 360 degrees every 600 ms, and a repeat count of -1 repeats forever.
        refreshAnimator = ObjectAnimator.ofFloat(btnRefresh, "rotation", 360).setDuration(600);
        refreshAnimator.setInterpolator(new LinearInterpolator());
        refreshAnimator.setRepeatCount(-1);
        // The button starts disabled and hidden; it only spins or shows once a caller enables it.
        setRefreshRotationEnabled(false);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks while already spinning are ignored, so only one refresh runs at a time.
                if (!refreshAnimator.isRunning()) {
                    resetNodata(false);
                    refreshAnimator.start();
                    // 加载数据页面刷新
                    webview.loadUrl(webview.getUrl());
                }
            }
        });

        nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                // A listener set through setNodataClick replaces the built-in retry entirely.
                if (nodataClick != null) {
                    nodataClick.onCallBack(null, null);
                } else {
                    // After an error the WebView holds an empty page under failingUrl as base, so
                    // loading failingUrl again refetches the real page; reload is the fallback
                    // when no failure was recorded.
                    if (!TextUtils.isEmpty(failingUrl)) {
                        webview.loadUrl(failingUrl);
                    } else {
                        webview.reload();
                    }
                }
            }
        });

        // The handler reads the bridge field when JavaScript calls it, which is after this
        // assignment.
        bridge = new JSUriBridge(activity, this, new UserServerHandler());

        maskLoadding.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The mask swallows every touch; only a touch more than 3500 ms after it was shown
                // hides it. Shown at t=0, a touch at 2000 ms is consumed and ignored, while a
                // touch at 4000 ms hides the mask.
                if(System.currentTimeMillis() - showLoadingTime >3500){
                    hideLoading();
                }
                // 消费触摸事件，阻止事件传递
                return true;
            }
        });
    }

    /**
     * Runs the whole bridge script from assets as a javascript: URL; it is called on each finished
     * page because a new page starts with a fresh script context.
     */
    private void loadWebViewJavascriptBridgeJs(WebView webView) {
        InputStream is = null;
        try {
            is = activity.getResources().getAssets().open("webviewjavascriptbridge.js");
        } catch (IOException e) {
            e.printStackTrace();
        }
        webView.loadUrl("javascript:" + convertStreamToString(is));
    }

    /**
     * Lines are joined without separators, so line breaks are dropped; any exception discards what
     * was read and returns an empty string.
     */
    public String getFromAssets(String fileName) {
        String Result = "";
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(activity.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
        } catch (Exception e) {
            e.printStackTrace();
            Result = "";
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return Result;
    }

    public static String convertStreamToString(InputStream is) {

        String str = "";

        try {
            // The \A delimiter only matches at the start of input, so next() returns the whole
            // stream as one token; an empty stream yields an empty string.
            Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
            str = scanner.hasNext() ? scanner.next() : "";
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return str;

    }

    public void setSwipeLayoutEnabled(boolean enabled) {
    }

    /**
     * Disabling also hides the button, stops any spin and animates it back to 0 degrees over 600
     * ms; enabling only makes it visible.
     */
    public void setRefreshRotationEnabled(boolean enabled) {
        btnRefresh.setEnabled(enabled);
        btnRefresh.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (!enabled && refreshAnimator.isRunning()) {
            refreshAnimator.cancel();
            ObjectAnimator.ofFloat(btnRefresh, "rotation", 0).setDuration(600).start();
        }
    }

    public WebView getWebview() {
        return webview;
    }

    /**
     * Without this call none of the mask, title, error-view or bridge handling below runs.
     */
    public void initWebview() {
        webViewClient = new HTXSWebViewClient();
        webview.setWebViewClient(webViewClient);
        webChromeClient = new HTXSWebChromeClient();
        webview.setWebChromeClient(webChromeClient);
    }

    public void loadUrl(String url) {
        webview.loadUrl(url);
        // Spins only when the button is enabled; onPageFinished stops it.
        if (btnRefresh.isEnabled() && !refreshAnimator.isRunning()) {
            refreshAnimator.start();
        }
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public class HTXSWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView instead of being handed to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The error view is hidden when a different URL starts loading. After a failure on A,
            // starting B hides it, while restarting A leaves it as is.
            if (!TextUtils.isEmpty(failingUrl) && !failingUrl.equals(url) && nodata.getVisibility() == View.VISIBLE) {
                nodata.setVisibility(View.GONE);
            }

            if (adapter != null) {
                adapter.setTitle("");
            } else {
                activity.setTitle("");
            }
            // Without an adapter the mask is never shown on page start, only the title is cleared.
            if (adapter != null && adapter.showLoading()) {
                showLoading();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadWebViewJavascriptBridgeJs(view);
            hideLoading();
            // Stops the spin and eases the button back to 0 degrees once the page is done.
            if (btnRefresh.isEnabled() && refreshAnimator.isRunning()) {
                refreshAnimator.cancel();
                ObjectAnimator.ofFloat(btnRefresh, "rotation", 0).setDuration(600).start();
            }

            // Turns image loading back on after each finished page if a caller had switched it
            // off.
            if(!webview.getSettings().getLoadsImagesAutomatically()) {
            	webview.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Kept so that a tap on the error view can retry this URL and onPageStarted can tell a
            // new URL from it.
            HTXSWebViewUtil.this.failingUrl = failingUrl;
            // Replaces the WebView's own error page with empty HTML while keeping the failing URL
            // as base.
            view.loadDataWithBaseURL(failingUrl, "", "text/html", "utf-8", null);
            resetNodata(true);
            //重置标题
            if (adapter != null) {
                adapter.setTitle("");
            } else {
                activity.setTitle("");
            }
        }
    }

    /**
     * Logs the message, replies with a fixed text when JavaScript supplied a callback, then sends
     * two messages of its own, one expecting a response.
     */
    class UserServerHandler implements WebViewJavascriptBridge.WVJBHandler {

        @Override
        public void handle(String data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
            Log.d("test", "Received message from javascript: " + data);
            if (jsCallback != null) {
                jsCallback.callback("Java said:Right back atcha");
            }
            bridge.send("I expect a response!", new WebViewJavascriptBridge.WVJBResponseCallback() {
                @Override
                public void callback(String response) {
                    Log.d("test", "Got response! " + response);
                }
            });
            bridge.send("Hi");
        }
    }
    Listener<Void, Void> nodataClick;

    public void setNodataClick(Listener<Void, Void> nodataClick) {
        this.nodataClick = nodataClick;
    }

    /**
     * true shows the error view, with an image and retry text only when the network is available
     * and blank otherwise, and hides an enabled refresh button; false hides the view and brings
     * the enabled button back.
     */
    public void resetNodata(boolean reset) {
        if (reset && nodata != null) {
            nodata.setVisibility(View.VISIBLE);
            if (NetworkUtil.isNetworkAvailable(activity)) {
                AppUtils.showNoDataView(activity, nodata, R.drawable.list_nodata_show, "数据加载失败！点击重新加载");
            } else {
                AppUtils.showNoDataView(activity, nodata, 0, "");
            }
            if (btnRefresh.isEnabled()) {
                btnRefresh.setVisibility(View.GONE);
            }

        } else {
            nodata.setVisibility(View.GONE);
            if (btnRefresh.isEnabled()) {
                btnRefresh.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 加载遮罩显示的时间
     */
    long showLoadingTime = System.currentTimeMillis();

    /**
     * Set in onReceivedError and read by the error view's click and by onPageStarted.
     */
    String failingUrl;

    public void showLoading() {
        if (maskLoadding.getVisibility() != View.VISIBLE) {
            maskLoadding.setVisibility(View.VISIBLE);
            // Repeated calls while already visible do not restart the timer, so they cannot extend
            // the 3500 ms wait.
            showLoadingTime = System.currentTimeMillis();
        }
    }

    public void hideLoading() {
        if (maskLoadding.getVisibility() != View.GONE) {
            maskLoadding.setVisibility(View.GONE);
        }
    }

    /**
     * Back is handled in order: leave full-screen first, then go back in history; otherwise
     * loading is stopped and false is returned so the host handles back itself.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideLoading();
            if (webChromeClient != null && webChromeClient.getCustomView() != null) {
                webChromeClient.onHideCustomView();
                return true;
            } else if (webview.canGoBack()) {
                webview.goBack();
                return true;
            } else {
                webview.stopLoading();
            }
        }
        return false;
    }

    public class HTXSWebChromeClient extends WebChromeClient {
        /**
         * Non-null only while a full-screen view replaces the WebView; onKeyDown checks it to
         * decide whether back exits full-screen.
         */
        private View customView = null;
        private CustomViewCallback mCustomViewCallback = null;

        public View getCustomView() {
            return customView;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (adapter != null) {
                adapter.setTitle(title);
            } else {
                activity.setTitle(title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressbar != null) {
                // At 100 the bar is hidden; any lower value shows it.
                progressbar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @SuppressLint("NewApi")
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while a callback is held does not show the new view; it only
            // reports the old one as hidden and drops its callback.
            if (mCustomViewCallback != null) {
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (adapter != null) {
                    adapter.onShowCustomView();
                }

                // The WebView is swapped for the full-screen view in the same parent, so the
                // WebView must have a ViewGroup parent; the size is set after addView because the
                // view only has layout params from then on.
                ViewGroup parent = (ViewGroup) webview.getParent();
                parent.removeView(webview);
                parent.addView(view);
                view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                customView = view;
                mCustomViewCallback = callback;
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onHideCustomView() {
            if (customView != null) {
                // Always goes back to portrait rather than to the earlier orientation.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (adapter != null) {
                    adapter.onHideCustomView();
                }

                ViewGroup parent = (ViewGroup) customView.getParent();
                parent.removeView(customView);
                // The WebView is re-added at the end of the parent's children, not at its former
                // index.
                parent.addView(webview);
                customView = null;
                if (mCustomViewCallback != null) {
                    mCustomViewCallback.onCustomViewHidden();
                    mCustomViewCallback = null;
                }
            }
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
                                            long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size, e.g. 5 MB estimated gives a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            // Same doubling rule: 3 MB required gives a 6 MB quota.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }

        /**
         * These openFileChooser overloads are not overrides; older WebView versions find them by
         * name. acceptType and capture are ignored, so the dialog always offers images.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            selectImage();
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            openFileChooser(uploadFile, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            openFileChooser(uploadFile, acceptType);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Adapts the single-Uri flow to the Uri[] callback; null passes through as null, which
            // tells the page the choice was cancelled.
            openFileChooser(new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri value) {
                    filePathCallback.onReceiveValue(value != null ? new Uri[]{value} : null);
                }
            });
            // Returning true means the callback is now owned here and must be answered in
            // selectImage or onActivityResult.
            return true;
        }
    }

    /**
     * 选择图片
     */
    private static final int FLAG_CHOOSE_IMG = 57073;
    /**
     * The camera code is one above the gallery code; onActivityResult tells the two sources apart
     * by these values.
     */
    private static final int FLAG_CHOOSE_PHONE = FLAG_CHOOSE_IMG + 1;

    void selectImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Cancelling the dialog answers the pending upload with null, so the page's file request
        // is completed rather than left waiting.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        });
        builder.setItems(new String[]{"相册", "相机"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_PICK);
                        i.setType("image/*");
                        // Starting from the fragment routes the result to the fragment's
                        // onActivityResult, which must then forward it here.
                        if (fragment != null) {
                            fragment.startActivityForResult(i, FLAG_CHOOSE_IMG);
                        } else {
                            activity.startActivityForResult(i, FLAG_CHOOSE_IMG);
                        }
                        break;
                    case 1:
                        if (AppUtils.checkSdCard(activity, true)) {
                            // A millisecond timestamp with a .png suffix, kept in the static field
                            // until the camera returns.
                            localTempImageFileName = "" + (new Date()).getTime() + ".png";
                            // The same directory path is rebuilt in onActivityResult, so both must
                            // change together; it is created if missing.
                            File directory = new File(Environment.getExternalStorageDirectory(), "/android/data/"
                                    + activity.getPackageName() + "/screenshots");
                            if (!directory.exists()) {
                                directory.mkdirs();
                            }
                            Uri imageUri = Uri.fromFile(new File(directory, localTempImageFileName));
                            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            capture.putExtra("orientation", 0);
                            capture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            if (fragment != null) {
                                fragment.startActivityForResult(capture, FLAG_CHOOSE_PHONE);
                            } else {
                                activity.startActivityForResult(capture, FLAG_CHOOSE_PHONE);
                            }
                        } else if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * 选中图片
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored when no upload is pending, so the host may forward every result
        // here.
        if (null == mUploadMessage) {
            return;
        }
        Uri result = null;
        if (requestCode == FLAG_CHOOSE_IMG) {
            // The gallery returns its Uri in the result intent; a cancel or missing intent gives
            // null.
            result = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FLAG_CHOOSE_PHONE) {
            // The camera writes to the EXTRA_OUTPUT file, so on success the Uri is rebuilt from
            // the directory and the stored file name rather than read from data.
            if (resultCode == Activity.RESULT_OK) {
                File directory = new File(Environment.getExternalStorageDirectory(), "/android/data/"
                        + activity.getPackageName() + "/screenshots");
                result = Uri.fromFile(new File(directory, localTempImageFileName));
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

}
