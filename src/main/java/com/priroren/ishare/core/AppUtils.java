/*
 * Holds app-wide static helpers and session state for the Android client. Login state lives in
 * static fields mirrored into one lazily created preference helper: the push device token, the
 * server token with a 10-day expiry checked on every getClientToken call, the last account, and
 * the current user, which setCurrentUser also writes to the user database. One shared Gson, with a
 * minute-precision date format and a Timestamp adapter, parses asset JSON, made-model id lists and
 * view values. Scene helpers convert between numeric types, string keys and indexes, and
 * getSceneList assembles a scene's scenes and filled-in models from the local database helpers. A
 * static block runs PreloadManager imports when the class is first initialized, so AppContext must
 * already supply a context before any AppUtils member is touched.
 */
package com.priroren.ishare.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.priroren.ishare.AppContext;
import com.priroren.ishare.R;
import com.priroren.ishare.activity.MainTabActivity;
import com.priroren.ishare.db.ModelAdminHelper;
import com.priroren.ishare.db.ModelDataAdminHelper;
import com.priroren.ishare.db.ModelMadeAdminHelper;
import com.priroren.ishare.db.SceneAdminHelper;
import com.priroren.ishare.db.UserInfoHelper;
import com.priroren.ishare.pojo.ModelDataInfo;
import com.priroren.ishare.pojo.ModelMadeInfo;
import com.priroren.ishare.pojo.SceneInfo;
import com.priroren.ishare.pojo.SceneNavInfo;
import com.priroren.ishare.pojo.UserInfo;
import com.priroren.ishare.pojo.ViewInfo;
import com.priroren.ishare.pojo.ViewInfoExchange;
import com.priroren.ishare.pojo.WebSceneInfo;
import com.priroren.ishare.share2.PreloadManager;
import com.priroren.ishare.view.webview.HTXSWebViewUtil;
import com.priroren.ishare.view.webview.JSUriBridge;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.ql.utils.network.NetworkUtils;
import org.ql.utils.gson.QLTimestampTypeAdapter;
import org.ql.utils.ToastUtils;
import org.ql.views.pagerindicator.TabPageIndicator;

@SuppressLint("Recycle")
public class AppUtils {
    public static boolean debugEnabled = true;

    public static boolean needRefresh = false;

    public static String deviceName = "";

    /**
     * 服务端token
     */
    public static String clientToken = "";

    /**
     * 友盟设备token
     */
    private static String deviceToken = "";


    /**
     * Shared preference helper created on the first getPrefs call; every value this class persists
     * goes through it.
     */
    private static org.ql.utils.PreferenceHelper prefs;

    /**
     * Created on the first getGson call and reused afterwards.
     */
    private static Gson gson;

    /**
     * Starts as an empty UserInfo rather than null, but setCurrentUser(null) can replace it with
     * null, so readers of getCurrentUser must handle both.
     */
    private static UserInfo currentUser = new UserInfo();

    /**
     * 日期格式：yyyy-MM-dd HH:mm:ss
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());


    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static SimpleDateFormat slashDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());


    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Zero-based month index: 0 gives Jan and 11 gives Dec.
     */
    private static String[] monthNames = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
            "Oct", "Nov", "Dec"};

    static int colors[] = new int[]{0xff9e9e9e, 0xff212121, 0xff0097a7, 0xff00bcd4, 0xffb2ebf2, 0xff727272, 0xff9c27b0,
            0xffe1bee7};

    /**
     * Any index at or past 12 falls back to Jan, e.g. 12 or 40 both return Jan.
     */
    public static String getMonthName(int month) {
        return (month < monthNames.length) ? monthNames[month] : monthNames[0];

    }

    private static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());


    /**
     * Null or empty tokens are ignored, so an earlier stored token is never overwritten with a
     * blank one; otherwise the field and the preference key read by getDeviceToken are both
     * updated.
     */
    public static void saveDeviceToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            AppUtils.deviceToken = token;
            getPrefs(AppContext.getContext()).putString("umeng_device_token", token);
        }
    }

    /**
     * Prefers the stored preference; only when that is empty does it ask the Umeng registrar, and
     * a non-empty answer is persisted through saveDeviceToken so later calls skip the registrar.
     * Otherwise it returns whatever the registrar gave.
     */
    public static String getDeviceToken() {
        deviceToken = getPrefs(AppContext.getContext()).readString("umeng_device_token");
        if (!TextUtils.isEmpty(deviceToken)) {
            return deviceToken;
        } else {
            deviceToken = UmengRegistrar.getRegistrationId(AppContext.getContext());
            if (!TextUtils.isEmpty(deviceToken)) {
                saveDeviceToken(deviceToken);
            }
        }
        return deviceToken;
    }

    /**
     * 保存token
     */
    public static void saveClientToken(String token) {
        // Stores the token in memory and in preferences; any call, even with an empty token,
        // restarts the expiry window.
        clientToken = token;
        // The expiry written next is now plus 10*24*60*60*1000 = 864,000,000 ms; that product
        // stays within int range before being added to the long time.
        getPrefs(AppContext.getContext()).putString("clientToken", token);

        //10天有效期
        getPrefs(AppContext.getContext()).putLong("tokenOutOfTime", System.currentTimeMillis() + 10 * 24 * 60 * 60 * 1000);
    }

    public static String getClientToken() {
        // A missing expiry defaults to the current time, so the >= check below treats a
        // never-saved token as expired.
        long tokenoutoftime_ = getPrefs(AppContext.getContext()).getLong("tokenOutOfTime", System.currentTimeMillis());
        // On expiry the in-memory token is cleared and the stored token and expiry are reset; the
        // toast appears only when a non-empty token was still stored, so repeated calls after the
        // reset stay silent.
        if (System.currentTimeMillis() >= tokenoutoftime_) {
            clientToken = "";

            if (!TextUtils.isEmpty(getPrefs(AppContext.getContext()).getString("clientToken", ""))) {
                ToastUtils.show(AppContext.getContext(), "token已过期，请重新登录！");
            }
            getPrefs(AppContext.getContext()).putString("clientToken", "");
            getPrefs(AppContext.getContext()).putLong("tokenOutOfTime", System.currentTimeMillis());
        } else {
            // Before expiry an empty stored token does not overwrite the in-memory value, so a
            // token set only in the public field is kept.
            String temp = getPrefs(AppContext.getContext()).getString("clientToken", "");
            if (!TextUtils.isEmpty(temp)) {
                clientToken = temp;
            }
        }
        return clientToken;
    }

    /**
     * 保存上次登录的账号
     */
    public static void saveLastAccount(String account) {
        getPrefs(AppContext.getContext()).putString("lastAccount", account);
    }

    /**
     * 存储当前用户
     */
    public static void setCurrentUser(UserInfo user) {
        // Null is accepted: the field becomes null and nothing persisted changes. A non-null user
        // persists its token, which restarts the 10-day expiry, its account, and a row in the user
        // table.
        currentUser = user;
        if (currentUser != null) {
            saveClientToken(currentUser.getToken());
            saveLastAccount(currentUser.getUser_account());
            UserInfoHelper.getInstance().insertOrUpdateUserInfo(currentUser);
        }
    }

    /**
     * 获取当前用户
     */
    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    /**
     * 加载上一次登录的用户,可能为null
     */
    public static UserInfo loadLastUser() {
        // An empty saved account still goes to the lookup; the row is kept only when its account
        // matches exactly and getClientToken still yields a non-empty token, which is copied into
        // the user. A missing row, mismatched account or expired token all give null.
        String account = getPrefs(AppContext.getContext()).getString("lastAccount", "");
        UserInfo lastUser = UserInfoHelper.getInstance().getUserInfo(account);
        if (lastUser != null && account.equals(lastUser.getUser_account())) {
            if (!TextUtils.isEmpty(AppUtils.getClientToken())) {
                // 用户已登录了
                lastUser.setToken(AppUtils.getClientToken());
            } else {
                lastUser = null;
            }
        } else {
            lastUser = null;
        }
        return lastUser;
    }

    /**
     * 清除服务端token，并不重新跳到登录页面
     */
    public static void logout() {
        // Clears the in-memory and stored token but leaves the stored expiry, so getClientToken
        // returns empty until saveClientToken runs again. The user row in the database is not
        // removed.
        clientToken = "";
        getPrefs(AppContext.getContext()).putString("clientToken", "");
        if (null != currentUser) {
            currentUser.setToken("");
            currentUser.setUser_account("");
            // Clearing lastAccount makes loadLastUser return null afterwards; this happens only
            // when currentUser is non-null.
            getPrefs(AppContext.getContext()).putString("lastAccount", "");
            currentUser.setHeadimgurl("");
        }
    }

    /**
     * The cxt argument is not used; the helper is always built once from the application context
     * and then shared.
     */
    public static org.ql.utils.PreferenceHelper getPrefs(Context cxt) {
        Context context = AppContext.getContext();
        if (prefs == null) {
            prefs = new org.ql.utils.PreferenceHelper(context);
        }
        return prefs;
    }

    /**
     * Date fields parse and format as yyyy-MM-dd HH:mm and Timestamp fields go through
     * QLTimestampTypeAdapter; every Gson parse in this class uses this instance.
     */
    public static Gson getGson() {
        if (gson == null) {

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm");
            gsonBuilder.registerTypeAdapter(Timestamp.class, new QLTimestampTypeAdapter());
            gson = gsonBuilder.create();

        }
        return gson;
    }

    /**
     * Returns the same constant string on every call, independent of the device.
     */
    public static String getDeviceId2() {
        return String.valueOf(-353703190);
    }

    /**
     * 解码字符串中的unicode转义序列，只保留最后一个转义之前的内容
     */
    public static String decodeUnicode(final String dataStr) {
        int start = 0;
        final StringBuilder buffer = new StringBuilder();
        while (true) {
            int end = dataStr.indexOf("\\u", start);
            if (end == -1) {
                return buffer.toString();
            }
            buffer.append(dataStr.substring(start, end));
            if (end + 5 < dataStr.length()) {
                start = end + 6;
                char letter = (char) Integer.parseInt(dataStr.substring(end + 2, end + 6), 16);
                buffer.append(letter);
            } else {
                // 末尾的转义不完整，结束解析
                return buffer.toString();
            }
        }
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }


    /**
     * sd card check
     *
     * @param context
     * @param isAttention 是否需要提醒用户插入sd卡
     * @return
     */
    public static boolean checkSdCard(Context context, boolean isAttention) {
        // Only the fully mounted state counts; read-only, removed or unmounted storage gives
        // false. With isAttention the message is shown as a toast, otherwise it is only logged.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (!sdCardExist && isAttention) {
            Toast.makeText(context, "没有SD卡，请插入SD后再进行操作", Toast.LENGTH_SHORT).show();
        } else if (!sdCardExist && !isAttention) {
            org.ql.utils.LogUtils.log("没有SD卡，请插入SD后再进行操作");
        }

        return sdCardExist;
    }

    /**
     * Falls back to 1.0 when the package lookup fails or versionName is null or empty; only a real
     * name reaches the log line.
     */
    public static String getAppVersionName(Context context) {
        String version = "1.0";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            if (null == version) {
                return "1.0";
            }
            if (version.length() <= 0) {
                return "1.0";
            }
        } catch (Exception e) {
            return "1.0";
        }
        org.ql.utils.LogUtils.info("Public", "程序版本 : " + version);
        return version;
    }

    /**
     * Falls back to 1 on any lookup failure and logs the value either way; buildUserAgent embeds
     * this number.
     */
    public static int getAppVersionCode(Context context) {
        int version = 1;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;
        } catch (Exception e) {
        }
        org.ql.utils.LogUtils.info("Public", "程序版本号 : " + version);
        return version;
    }

    /**
     * Returns null for a null context, an empty key, a missing package manager, application info
     * or metadata bundle, or an unknown package; otherwise Bundle.getString, which also gives null
     * when the key is absent or not a string.
     */
    public static String getMetaData(Context context, String key) {

        String resultData;

        if (context != null) {
            if (!TextUtils.isEmpty(key)) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    if (packageManager != null) {
                        ApplicationInfo applicationInfo = packageManager
                                .getApplicationInfo(context.getPackageName(),
                                        PackageManager.GET_META_DATA);
                        if (applicationInfo != null) {
                            if (applicationInfo.metaData != null) {
                                resultData = applicationInfo.metaData
                                        .getString(key);
                            } else {
                                resultData = null;
                            }
                        } else {
                            resultData = null;
                        }
                    } else {
                        resultData = null;
                    }

                } catch (PackageManager.NameNotFoundException e) {

                    resultData = null;
                    e.printStackTrace();
                }
            } else {
                resultData = null;
            }
        } else {
            resultData = null;
        }
        return resultData;
    }


    /**
     * Builds external-storage/android/data/<package name>, creates it with any missing parents if
     * absent, and returns its absolute path.
     */
    public static String getExternalAppDir() {
        File androidData = new File(Environment
                .getExternalStorageDirectory(), "android/data/"
                + AppContext.getContext().getPackageName());
        if (!androidData.exists()) {
            androidData.mkdirs();
        }
        return androidData.getAbsolutePath();
    }

    /**
     * 日期距离时间
     *
     * @param time
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatRelativeTime(Date time) {
        String showMsg = "";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Elapsed milliseconds; a time in the future gives a negative value and so falls into the
        // first bucket.
        long zhong = System.currentTimeMillis() - time.getTime();
        if (zhong <= 10 * 60 * 1000) {
            showMsg = "刚刚";
        } else if (zhong > 10 * 60 * 1000 && zhong <= 1 * 60 * 60 * 1000) {
            // The long division happens before Math.ceil, so counts are floored: 25 min 30 s is
            // 1,530,000 / 60,000 = 25, giving 25分钟前, and 59 min 59 s gives 59分钟前.
            showMsg = (int) Math.ceil(zhong / (60 * 1000)) + "分钟前";
        } else if (zhong > 1 * 60 * 60 * 1000 && zhong <= 24 * 60 * 60 * 1000) {
            // Same flooring by hours: 90 minutes is 5,400,000 / 3,600,000 = 1, giving 1小时前.
            showMsg = (int) Math.ceil(zhong / (60 * 60 * 1000)) + "小时前";
        } else if (zhong > 24 * 60 * 60 * 1000 && zhong <= 7 * 24 * 60 * 60 * 1000) {
            showMsg = (int) Math.ceil(zhong / (24 * 60 * 60 * 1000)) + "天前";
        } else if (zhong > 7 * 24 * 60 * 60 * 1000) {
            // Anything older than 7 days, 604,800,000 ms, shows the plain yyyy-MM-dd date instead
            // of a relative count.
            showMsg = df.format(time) + "";
        }
        return showMsg;
    }

    public static void hideKeyboard(Context context, EditText contextEdtText) {
        // A null field does nothing; otherwise the soft keyboard attached to that field's window
        // is hidden.
        if (null != contextEdtText) {
            InputMethodManager imDialog = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imDialog.hideSoftInputFromWindow(contextEdtText.getWindowToken(), 0);
        }
    }


    /**
     * build the thumbnail view url
     *
     * @param sourcePicUrl
     * @param width
     * @return
     */
    public static String buildThumbnailUrl(String sourcePicUrl, int width) {
        // Null or empty source gives null. The resize directive is joined with ? or & depending on
        // whether a query exists: a.jpg with 200 gives a.jpg?imageView2/0/w/200, and a.jpg?x=1
        // gives a.jpg?x=1&imageView2/0/w/200.
        if (TextUtils.isEmpty(sourcePicUrl)) {
            return null;
        }

        if (sourcePicUrl.indexOf("?") < 0) {
            sourcePicUrl = sourcePicUrl + "?imageView2/0/w/" + width;
        } else {
            sourcePicUrl = sourcePicUrl + "&imageView2/0/w/" + width;
        }
        return sourcePicUrl;
    }

    /**
     * get device id
     *
     * @return
     */
    public static String getDeviceId() {
        // Asks the telephony service first and falls back to ANDROID_ID only when that id is null
        // or empty.
        String deviceId = ((TelephonyManager) AppContext.getContext().getSystemService(
                Context.TELEPHONY_SERVICE)).getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.System.getString(AppContext.getContext()
                    .getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    /**
     * The context is not used; a new NullTabViewListener is returned on every call.
     */
    public static TabPageIndicator.OnTabViewListener createTabViewListener(Context cxt) {

        return new NullTabViewListener();
    }


    /**
     * 如果Activity中的Intent存在boolean.Extra("callback.activity", false), 则发送回调广播
     *
     * @param curActivity
     */
    public static void broadcastCallbackActivity(Activity curActivity) {
        // Acts only while MainTabActivity.isActive is false and the intent carries
        // callback.activity set to true; the broadcast carries the activity's fully qualified
        // class name under className.
        if (curActivity.getIntent() != null && !MainTabActivity.isActive) {
            boolean deepLink = curActivity.getIntent().getBooleanExtra("callback.activity", false);
            if (deepLink) {
                org.ql.utils.LogUtils.debug("Public", "pushCallBackActivity...");
                Intent intent = new Intent();
                intent.setAction("callback.activity");
                intent.putExtra("className", curActivity.getClass().getName());
                curActivity.sendBroadcast(intent);
            }
        }
    }

    /**
     * 在默认的UserAgent后追加应用信息
     *
     * @param cxt
     * @param defaultUserAgent
     */
    public static String buildUserAgent(Context cxt, String defaultUserAgent) {
        // Example result for version code 12: the default agent followed by " ishareapp:2.0
        // [appname=ishareapp;portalid=1;mode=android;version=12]".
        StringBuffer sbUserAgent = new StringBuffer();
        sbUserAgent.append(defaultUserAgent);
        sbUserAgent.append(" ishareapp:2.0 ");
        sbUserAgent.append("[appname=ishareapp;"); // 传入应用类型
        sbUserAgent.append("portalid=1;"); // 传入平台
        sbUserAgent.append("mode=android;");
        sbUserAgent.append("version=" + getAppVersionCode(cxt)); // 传入版本号
        sbUserAgent.append("]");
        return sbUserAgent.toString();
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, false);
    }

    /**
     * @param longTime true shows the toast for the long duration
     */
    public static void showToast(Context context, String text, boolean longTime) {
        ToastUtils.show(context, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, text);
    }

    /**
     * The colour shown behind a work's image while it loads.
     */
    public static int getConstantCode() {
        return 0xFFE8E8E8;
    }

    /**
     * 显示没有数据的的提示页面
     *
     * @param view
     * @param drawableId 图片资源id，<=0时不设置图片
     */
    public static void showNoDataView(Context context, View view, int drawableId, String title) {
        if (null == context && null == view) {
            return;
        }
        // A null view also stops here, since only ViewGroups are searched for the placeholder
        // children.
        if (!(view instanceof ViewGroup)) {
            return;
        }

        // Each missing placeholder child is skipped on its own; drawableId of 0 or less still
        // makes the image visible but keeps its current drawable.
        ImageView imageView = ((ImageView) view.findViewById(R.id.nodataImage));
        if (null != imageView) {
            imageView.setVisibility(View.VISIBLE);
            if (drawableId > 0) {
                imageView.setImageDrawable(context.getResources().getDrawable(drawableId));
            }
        }

        TextView titleTV = ((TextView) view.findViewById(R.id.nodateText));
        if (null != titleTV) {
            // The offline message wins over any title while the network is down, and also replaces
            // an empty title when online.
            if (!NetworkUtils.isNetworkAvailable(context) || TextUtils.isEmpty(title)) {
                titleTV.setText("网络不给力，点击刷新！");
            } else {
                titleTV.setText(title);
            }

        }

    }

    /**
     * set up webview
     *
     * @param hfWebView
     * @param jsUriBridge WebViewJavascriptBridge
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public static void setupWebView(Activity cxt, final HTXSWebViewUtil hfWebView, JSUriBridge jsUriBridge) {
        {
            final WebView webView = hfWebView.getWebview();
            webView.setSaveEnabled(true);
            webView.setVerticalScrollBarEnabled(true); // 显示垂直滚动条
            // The app tag from buildUserAgent is added to the WebView's own default agent, so
            // pages can tell they run inside the app.
            webView.getSettings().setUserAgentString(buildUserAgent(cxt, webView.getSettings().getUserAgentString()));
            // 设置渲染优先级
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.NORMAL);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 设置滚动条样式
            webView.getSettings().setJavaScriptEnabled(true); //set js
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持通过js打开新窗口
            // When the caller passes no bridge, one is built around BridgeInitHandler, whose
            // handler only shows a toast; either bridge is exposed to page script as
            // _WebViewJavascriptBridge.
            if (jsUriBridge == null)
                jsUriBridge = new JSUriBridge(cxt, hfWebView, new BridgeInitHandler());
            webView.addJavascriptInterface(jsUriBridge, "_WebViewJavascriptBridge"); //set up the uri handler

            webView.getSettings().setDatabaseEnabled(true);
            // The web database and app cache go to app-private directories from getDir, which
            // creates them when missing.
            final String dir = cxt.getDir("databases",
                    Context.MODE_PRIVATE).getPath();
            webView.getSettings().setDatabasePath(dir); //set databases path

            webView.getSettings().setDomStorageEnabled(true);

            final String cacheDirPath = cxt.getDir("cache",
                    Context.MODE_PRIVATE).getPath();
            webView.getSettings().setAppCachePath(cacheDirPath); //set cache path

            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAppCacheEnabled(true);

            // LOAD_DEFAULT uses cached responses as their HTTP cache headers allow.
            webView.getSettings().setCacheMode(
                    WebSettings.LOAD_DEFAULT); //设置 缓存模式
        }
    }


    /**
     * 加载数据
     *
     * @return
     */
    public static List<SceneNavInfo> loadSceneNavList() {
        InputStream inputStream = null;
        boolean flag = false;
        List<SceneNavInfo> result = null;
        if (flag)
            return null;
        try {
            // Reads sceneChoose.json from assets as UTF-8 and parses it as a list through
            // SceneNavListType; an IOException leaves the result null, while malformed JSON is not
            // caught here and propagates as a Gson exception.
            inputStream = AppContext.getContext().getAssets().open("sceneChoose.json");
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            result = (List<SceneNavInfo>) AppUtils.getGson().fromJson(reader, new SceneNavListType().getType());
            reader.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 部分手机全面屏，需要判断是否存在底部虚拟导航按键
     *
     * @param context
     * @return
     */
    @SuppressLint("NewApi")
    public static boolean hasSoftKeys(Context context) {
        boolean hasSoftwareKeys = false;
        if (Build.VERSION.SDK_INT >= 14) {
            ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
            hasSoftwareKeys = viewConfiguration.hasPermanentMenuKey();
        }
        final boolean haveBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);// 是否有返回键
        // True only when the device has neither a permanent menu key (checked on API 14 and later)
        // nor a hardware back key; on older APIs only the back key decides.
        if (!hasSoftwareKeys && !haveBackKey) {// 底部的无物理2个按键
            hasSoftwareKeys = true;
        } else
            hasSoftwareKeys = false;

        return hasSoftwareKeys;
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // Looks up the framework dimen by name; if it is absent the id is 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * Determines if the provided activity is the topmost visible activity
     *
     * @param context   The current {@link Context}.
     * @param className The class name of the activity to search for.
     * @return {@code true} if the activity is at the top.
     */
    public static boolean isTopActivity(Context context, String className) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first running task is checked, and matching is by substring, so a short name
        // such as Main also matches MainTabActivity.
        final List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
        if (runningTaskInfoList != null && !runningTaskInfoList.isEmpty()) {
            return runningTaskInfoList.get(0).topActivity.getClassName().contains(className);
        }
        return false;
    }

    public static String getSceneName(int sceneType) {
        // Types 1 to 7 get labels; any other value, including 8 which getSceneKey names graduate,
        // gives 未知类型.
        String sceneName = "未知类型";
        switch (sceneType) {
            case 1:
                sceneName = "婚礼";
                break;
            case 2:
                sceneName = "情侣";
                break;
            case 3:
                sceneName = "宠物";
                break;
            case 4:
                sceneName = "亲子";
                break;
            case 5:
                sceneName = "闺蜜";
                break;
            case 6:
                sceneName = "独享";
                break;
            case 7:
                sceneName = "旅行";
                break;
        }
        return sceneName;
    }

    public static String getSceneKey(int sceneType) {
        // Types 1 to 8 each have a key; any other value falls back to wedding, the same key as
        // type 1.
        String sceneName = "wedding";
        switch (sceneType) {
            case 1:
                sceneName = "wedding";
                break;
            case 2:
                sceneName = "lovers";
                break;

            case 3:
                sceneName = "pets";
                break;
            case 4:
                sceneName = "parents";
                break;
            case 5:
                sceneName = "bestie";
                break;
            case 6:
                sceneName = "enjoyalone";
                break;
            case 7:
                sceneName = "travel";
                break;

            case 8:
                sceneName = "graduate";
                break;


            default:
                sceneName = "wedding";
                break;
        }
        return sceneName;
    }


    /**
     * 获取场景索引号
     *
     * @param sceneKey
     * @return
     */
    public static int getSceneIndex(String sceneKey) {
        // The index order skips pets and graduate: wedding 0, lovers 1, parents 2, bestie 3,
        // enjoyalone 4, travel 5; null, empty, pets, graduate or unknown keys give 0.
        int index = 0;

        if (!TextUtils.isEmpty(sceneKey) && !"wedding".equals(sceneKey)) {
            if ("lovers".equals(sceneKey)) {
                index = 1;
            } else if ("parents".equals(sceneKey)) {
                index = 2;
            } else if ("bestie".equals(sceneKey)) {
                index = 3;
            } else if ("enjoyalone".equals(sceneKey)) {
                index = 4;
            } else if ("travel".equals(sceneKey)) {
                index = 5;
            }

        }
        return index;
    }


    /**
     * 获取场景类型
     *
     * @param sceneKey
     * @return
     */
    public static int getSceneType(String sceneKey) {
        // Reverses getSceneKey for the keys it knows, with citymaster also mapped to 8; null,
        // empty or unknown keys give 1, the wedding type.
        int type = 1;
        if (!TextUtils.isEmpty(sceneKey) && !"wedding".equals(sceneKey)) {
            if ("lovers".equals(sceneKey)) {
                type = 2;
            } else if ("pets".equals(sceneKey)) {
                type = 3;
            } else if ("parents".equals(sceneKey)) {
                type = 4;
            } else if ("bestie".equals(sceneKey)) {
                type = 5;
            } else if ("enjoyalone".equals(sceneKey)) {
                type = 6;
            } else if ("travel".equals(sceneKey)) {
                type = 7;
            } else if ("graduate".equals(sceneKey) || "citymaster".equals(sceneKey)) {
                type = 8;
            }

        }
        return type;
    }


    public static void deleteRecursive(File fileOrDirectory) {
        // Depth-first: children are removed before their directory, since File.delete fails on a
        // non-empty directory; delete results are not checked.
        if (fileOrDirectory != null && fileOrDirectory.exists()) {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                File[] childFiles = fileOrDirectory.listFiles();
                for (int i = 0; i < childFiles.length; i++)
                    deleteRecursive(childFiles[i]);
            }

            // For a plain file this second delete does nothing further; for a directory it removes
            // the now-empty folder.
            fileOrDirectory.delete();
        }
    }

    /**
     * Static initializers run in textual order, so this map exists before the static block below
     * calls preload.
     */
    private static Map<String, Integer> typeIdMap = new HashMap<String, Integer>();

    /**
     * 预加载套装相关数据
     */
    static {
        // Runs once when AppUtils is first initialized, so the first use of any AppUtils member
        // triggers these imports.
        preload();
    }

    private static void preload() {
        // Imports model data and made models, then loads models, imports animations and loads
        // scenes, in this fixed order.
        PreloadManager.getInstance().importModelData(AppContext.getContext());
        PreloadManager.getInstance().importModelMade(AppContext.getContext());
        PreloadManager.getInstance().loadModels(AppContext.getContext(), true, null);
        PreloadManager.getInstance().importModelAnimations(AppContext.getContext());
        PreloadManager.getInstance().loadScenes(AppContext.getContext(), true, null);
    }

    /**
     * 获取套装中的所有场景数据
     *
     * @param sceneType
     * @return
     */
    public static List<SceneInfo> getSceneList(String sceneType) {
        // The scene key is kept as the special value and also turned into a numeric type via
        // getSceneType; with no made-model row for that key the list stays empty.
        List<SceneInfo> sceneList = new ArrayList<>();
        WebSceneInfo curSceneInfo = new WebSceneInfo();
        curSceneInfo.setScene_type(AppUtils.getSceneType(sceneType));
        curSceneInfo.setSpecial(sceneType);

        ModelMadeInfo curModelMadeInfo = ModelMadeAdminHelper.getInstance().queryModelMade(curSceneInfo.getSpecial());
        if (curModelMadeInfo != null) {
            // The stored list is parsed as a JSON string array; the id order sets the order of the
            // returned list, and ids that resolve to nothing are skipped.
            String[] fitModelInfos = AppUtils.getGson().fromJson(curModelMadeInfo.getList_str(), new StringArrayType().getType());
            for (String modelInfoIdStr : fitModelInfos) {
                if (modelInfoIdStr.contains("scene")) {
                    if (modelInfoIdStr.contains("scene_none")) {
                        // Any scene_none id is replaced by the type's own blank scene id, e.g.
                        // type 2 gives scene_none_lover.
                        modelInfoIdStr = AppUtils.getSceneNoneId(curSceneInfo.getScene_type());
                        SceneInfo sceneInfo = SceneAdminHelper.getInstance().getSceneInfoById(modelInfoIdStr);
                        if (sceneInfo != null) {
                            sceneList.add(sceneInfo);
                        }
                    } else {
                        SceneInfo sceneInfo = SceneAdminHelper.getInstance().getSceneInfoById(modelInfoIdStr);
                        if (sceneInfo != null) {
                            sceneList.add(sceneInfo);
                        }
                    }

                } else {
                    // Ids without scene are models; getModelInfoById returns a SceneInfo, so
                    // models and scenes share one list.
                    SceneInfo curModelInfo2 = ModelAdminHelper.getInstance().getModelInfoById(modelInfoIdStr);
                    if (curModelInfo2 != null) {
                        List<ViewInfo> viewList = curModelInfo2.getView_info();
                        ModelDataInfo curModelDataInfo = ModelDataAdminHelper.getInstance()
                                .queryModelData(curModelInfo2.getId(), curSceneInfo.getSpecial());
                        if (curModelDataInfo != null) {
                            // The stored content is a JSON object keyed by view id; when
                            // parseViewValues returns null the model keeps its default
                            // placeholders.
                            Map<String, String> values = AppUtils.parseViewValues(curModelDataInfo.getContent());
                            if (values != null) {
                                for (ViewInfo viewInfo : viewList) {
                                    if (viewInfo != null) {
                                        String curContent = values.get(viewInfo.getView_id());
                                        // Types 0 and 2 take the value as an image URL and clear
                                        // the placeholder image, but only when it is non-empty;
                                        // type 1 always takes it as text, so a missing value sets
                                        // the text to null. The ViewInfo objects in the model's
                                        // list are changed in place.
                                        if (viewInfo.getType() == 0 || viewInfo.getType() == 2) {
                                            if (!TextUtils.isEmpty(curContent)) {
                                                viewInfo.setPlace_image_url(curContent);
                                                viewInfo.setPlace_image(null);
                                            }
                                        } else if (viewInfo.getType() == 1) {
                                            viewInfo.setPlace_text(curContent);
                                        }
                                    }
                                }
                            }

                        }

                        sceneList.add(curModelInfo2);
                    }
                }
            }

        }
        return sceneList;
    }


    /**
     * 获取对应类型的场景母板ID
     *
     * @param sceneType
     * @return
     */
    public static String getSceneNoneId(int sceneType) {
        // Type 3 (pets), type 8 and unknown values fall back to the enjoyalone blank scene, the
        // same id type 6 gets explicitly.
        String id = "scene_none_enjoyalone";
        switch (sceneType) {
            case 1:
                id = "scene_none_wedding";
                break;
            case 2:
                id = "scene_none_lover";
                break;
            case 4:
                id = "scene_none_family";
                break;
            case 5:
                id = "scene_none_bestie";
                break;
            case 6:
                id = "scene_none_enjoyalone";
                break;
            case 7:
                id = "scene_none_travel";
                break;
        }
        return id;
    }


    /**
     * 解析viewInfo.values
     *
     * @param viewInfoValues
     * @return
     */
    public static Map<String, String> parseViewValues(String viewInfoValues) {
        Map<String, String> values = null;
        StringBuffer curBuffer = null;
        try {
            if (TextUtils.isEmpty(viewInfoValues)) {
                return null;
            }
            // The input is wrapped as {"values":<input>} so Gson can read it through
            // ViewInfoExchange: {"v1":"a"} becomes {"values":{"v1":"a"}} and yields a map from v1
            // to a.
            curBuffer = new StringBuffer();
            curBuffer.append("{");
            curBuffer.append("\"").append("values").append("\":");
            curBuffer.append(viewInfoValues).append("}");
            ViewInfoExchange curViewInfoExchange = AppUtils.getGson().fromJson(curBuffer.toString(), ViewInfoExchange.class);
            if (curViewInfoExchange != null) {
                values = curViewInfoExchange.getValues();
            }
        } catch (Exception ex) {
            // Any parse failure gives null, the same result as empty input.
            values = null;
        }

        return values;
    }

}
