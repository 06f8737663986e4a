/*
 * Shows a bundled web page under a header that the user drags between a collapsed size and an
 * expanded size. The header holds a name, a rounded avatar, a blurred avatar backdrop, a date and
 * a read count, taken from an AlbumInfo extra or, for the user's own page, from the current user.
 * onCreate reads the intent extras, binds the views and installs a touch listener that resizes the
 * header while the finger moves. On release, smoothScroll and handleMessage step the height toward
 * a target through a Handler. Drag and animation steps pass the height to doPercentChange, which
 * scales the title margin, name opacity and avatar size. The share button and the login result
 * rely on fields that onCreate sets.
 */
package com.priroren.ishare.view.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.AlbumInfo;
import com.priroren.ishare.pojo.UserInfo;
import com.priroren.ishare.share2.ShareNavigator;
import com.priroren.ishare.utils.BitmapUtils;
import com.priroren.ishare.view.FlexibleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.ql.utils.DensityUtils;

/**
 * Shows a web page below a collapsible header with the author's avatar,
 * name, publish date and read count.
 */
@SuppressLint("SimpleDateFormat")
public class WebBrowserActivity extends BaseWebBrowserActivity implements
        View.OnClickListener {
    /**
     * Intent extra key for the page address. The address is not loaded; it becomes the share link
     * after every "#debug" is removed from it.
     */
    public static final String EXTRA_URL = "url";
    /**
     * Request code that onActivityResult matches before it pushes the logged-in user's data into
     * the page.
     */
    public static final int LOGIN_REQUEST_CODE = 1;
    /**
     * Damping factor for dragging: the header changes by 0.8 px per pixel of finger travel, so a
     * 50 px drag changes the height by 40 px.
     */
    private static final float TOUCH_INTERVAL = 0.8F;
    String url;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    FlexibleView flexibleView;
    TextView titleV, userName;
    private TextView publishDate, readNum;
    ImageView headerImg, headerBg;
    /**
     * Finger positions of the previous and current touch events. Their y difference drives each
     * drag step.
     */
    Point lastPoint = new Point();
    Point curPoint = new Point();
    /**
     * Header heights in pixels: collapsed is 45dp, expanded is 220dp, and 130dp is the threshold
     * that decides which way the header settles on release.
     */
    int maxNavHeight, minNavHeight, midNavHeight;

    /**
     * Set only when the "data" extra is an AlbumInfo. While it is null, the header may fall back
     * to the current user and the share button does nothing.
     */
    AlbumInfo albumInfo;

    private boolean isOwn = false;

    /**
     * Avatar layout params, captured once and resized in place by doPercentChange and
     * navClickListener. headerH is the avatar's full side, 65dp in pixels.
     */
    RelativeLayout.LayoutParams headerLayoutParams;
    int headerH;
    private RelativeLayout.LayoutParams titleVLayoutParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browser);
        Intent curIntent = getIntent();
        url = curIntent.getStringExtra(EXTRA_URL);
        // 取出参数
        Serializable info = curIntent.getSerializableExtra("data");
        isOwn = curIntent.getBooleanExtra("isOwn", false);
        // A missing extra, or one of another type, leaves albumInfo null.
        if (info instanceof AlbumInfo) {
            albumInfo = (AlbumInfo) info;
        }
        initView();
        flexibleView = (FlexibleView) findViewById(R.id.flexibleView);
        flexibleView.setActivity(this);
        titleV = (TextView) flexibleView.findViewById(R.id.title);
        userName = (TextView) flexibleView.findViewById(R.id.userName);
        publishDate = (TextView) flexibleView.findViewById(R.id.publishDate);
        readNum = (TextView) flexibleView.findViewById(R.id.readNum);
        headerImg = (ImageView) flexibleView.findViewById(R.id.headerImg);
        headerBg = (ImageView) flexibleView.findViewById(R.id.headerBg);
        // 初始化用户头像
        headerOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_image)
                .showImageOnFail(R.drawable.head_image)
                .showImageOnLoading(R.drawable.head_image)
                .displayer(new RoundedBitmapDisplayer(DensityUtils.dip2px(this, 65)))
                .build();
        headerLayoutParams = (RelativeLayout.LayoutParams) headerImg
                .getLayoutParams();
        headerH = DensityUtils.dip2px(this, 65);
        // titleV may be absent from the layout. doPercentChange repeats this null check before it
        // uses titleVLayoutParams.
        if (titleV != null)
            titleVLayoutParams = (RelativeLayout.LayoutParams) titleV
                    .getLayoutParams();
        if (albumInfo != null) {
            userName.setText(albumInfo.getNickname());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy.MM.dd");
            // dtime starts as the current time, so both an empty creation time and a
            // ParseException show today's date.
            Date dtime = new Date();
            try {
                dtime = !TextUtils.isEmpty(albumInfo.getCre_time()) ? AppUtils.dateTimeFormat
                        .parse(albumInfo.getCre_time()) : new Date();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String strTime = simpleDateFormat.format(dtime);
            // Replaces the first two year digits with "20": "2019.05.03" becomes "20" +
            // "19.05.03".
            String dateTime = "20"
                    + strTime.substring(2, strTime.length());
            publishDate.setText(dateTime);
            // A count of zero or less is displayed as 1.
            if (albumInfo.getRead_count() > 0) {
                readNum.setText(albumInfo.getRead_count() + " 阅读数");
            } else {
                readNum.setText("1 阅读数");
            }
            // displayImage shows the rounded avatar. The separate loadImage fetches the same
            // address again so the backdrop can be built from it.
            imageLoader.displayImage(albumInfo.getHeadimgurl(), headerImg,
                    headerOptions);
            imageLoader.loadImage(albumInfo.getHeadimgurl(),
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            if (loadedImage != null) {
                                WeakReference<Bitmap> bitmap;
                                // API 17 and later use blurBitmap, which needs a Context; older
                                // versions use fastBlurBitmap. Both use radius 25, and the result
                                // is read out of the WeakReference right away for headerBg.
                                if (Build.VERSION.SDK_INT >= 17) {
                                    bitmap = new WeakReference<Bitmap>(
                                            BitmapUtils.blurBitmap(
                                                    WebBrowserActivity.this, loadedImage,
                                                    25));
                                } else {
                                    bitmap = new WeakReference<Bitmap>(
                                            BitmapUtils.fastBlurBitmap(loadedImage, 25,
                                                    false));
                                }
                                headerBg.setImageBitmap(bitmap.get());
                            }

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        } else {
            // Without album data the header shows the current user only when isOwn is set and a
            // user is logged in. In that case the read count is fixed at 1 and publishDate keeps
            // its layout text.
            if (isOwn && AppUtils.getCurrentUser() != null) {

                readNum.setText("1 阅读数");
                userName.setText(AppUtils.getCurrentUser().getUser_name());
                imageLoader.displayImage(AppUtils.getCurrentUser()
                        .getHeadimgurl(), headerImg, headerOptions);
                imageLoader.loadImage(
                        AppUtils.getCurrentUser().getHeadimgurl(),
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    WeakReference<Bitmap> bitmap;
                                    if (Build.VERSION.SDK_INT >= 17) {
                                        bitmap = new WeakReference<Bitmap>(
                                                BitmapUtils.blurBitmap(
                                                        WebBrowserActivity.this,
                                                        loadedImage, 25));
                                    } else {
                                        bitmap = new WeakReference<Bitmap>(
                                                BitmapUtils.fastBlurBitmap(loadedImage,
                                                        25, false));
                                    }
                                    headerBg.setImageBitmap(bitmap.get());
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                                           View view) {

                            }
                        });
            }
        }
        // Example: on a 1920 px screen at density 3 with a 144 px navigation bar, the web area
        // gets 1920 − 195 − 144 = 1581 px.
        int screenHeight = DensityUtils.getScreenHeight(this) - DensityUtils.dip2px(this, 65);
        if (AppUtils.hasSoftKeys(this)) {
            int botHeight = AppUtils.getNavigationBarHeight(this);
            screenHeight = screenHeight - botHeight;
        }
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        flexibleView.findViewByRootId(R.id.btn_back).setOnClickListener(this);
        flexibleView.findViewByRootId(R.id.showShareDialog).setOnClickListener(
                this);
        webviewParent = findViewById(R.id.webviewParent);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) webviewParent
                .getLayoutParams();
        // 网页区域高度为屏幕高度减去头部和导航栏
        p.height = screenHeight;
        webviewParent.setLayoutParams(p);
        scrollView.smoothScrollTo(0, 0);
        // Loads the bundled asset page; url is kept only for sharing.
        loadUrl("file:///android_asset/user_client.html");

        minNavHeight = DensityUtils.dip2px(this, 45);
        maxNavHeight = DensityUtils.dip2px(this, 220);
        midNavHeight = DensityUtils.dip2px(this, 130);
        // params is the flexibleView's own layout-params object, shared by the touch handler,
        // smoothScroll and handleMessage. It stays null until this line runs.
        params = (RelativeLayout.LayoutParams) flexibleView.getLayoutParams();

        findViewById(R.id.touchPad).setOnTouchListener(
                new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Both points start at the touch-down position, so the first move
                                // is measured from there.
                                lastPoint.set((int) event.getX(),
                                        (int) event.getY());
                                curPoint.set((int) event.getX(),
                                        (int) event.getY());
                                break;
                            case MotionEvent.ACTION_MOVE:
                                curPoint.set((int) event.getX(),
                                        (int) event.getY());
                                int ch, ph;
                                // Example at density 2 (min 90 px, max 440 px): a height of 300
                                // and a 50 px downward move give ph = 300 + 40 = 340.
                                ch = (int) (curPoint.y - lastPoint.y);
                                ph = (int) (params.height + TOUCH_INTERVAL * ch);
                                // A height less than 5 px above the minimum snaps to the minimum,
                                // and anything above the maximum is capped.
                                if (ph < minNavHeight + 5)
                                    ph = minNavHeight;
                                if (ph > maxNavHeight)
                                    ph = maxNavHeight;
                                // isNeedLayout excludes both ends, so a snapped or capped value is
                                // not applied during the drag; the header reaches it through
                                // smoothScroll on release. For 340 the percent is (340 −
                                // 90)·100/350 = 71 in integer arithmetic.
                                if (isNeedLayout(ph)) {
                                    params.height = ph;
                                    flexibleView.setLayoutParams(params);
                                    doPercentChange(((ph - minNavHeight) * 100)
                                            / (maxNavHeight - minNavHeight));
                                    flexibleView.invalidate();
                                }
                                // In the collapsed zone the touch pad and avatar are hidden, and a
                                // tap on the header expands it through navClickListener. Otherwise
                                // tap handling is removed and both views are shown again.
                                if (ph <= minNavHeight + 5) {
                                    flexibleView
                                            .setOnClickListener(navClickListener);
                                    findViewById(R.id.touchPad).setVisibility(
                                            View.GONE);
                                    findViewById(R.id.headerImg).setVisibility(
                                            View.GONE);
                                } else {
                                    flexibleView
                                            .setOnClickListener(null);
                                    findViewById(R.id.headerImg).setVisibility(
                                            View.VISIBLE);
                                    findViewById(R.id.touchPad).setVisibility(
                                            View.VISIBLE);
                                }
                                // lastPoint moves forward on every event, so each step applies
                                // only the movement since the previous event.
                                lastPoint.set((int) event.getX(),
                                        (int) event.getY());
                                break;
                            case MotionEvent.ACTION_UP:
                                // 松手后根据高度展开或收起头部
                                int h = params.height;
                                int fh;
                                // At or above midNavHeight the header animates to full size, and
                                // below it collapses; a header already at its target is left as
                                // is. doPercentChange here still sees the height before the
                                // animation, because smoothScroll only posts the first step.
                                if (h >= midNavHeight) {
                                    if (h != maxNavHeight) {
                                        fh = maxNavHeight;
                                        smoothScroll(fh);
                                        doPercentChange(((params.height - minNavHeight) * 100)
                                                / (maxNavHeight - minNavHeight));
                                        flexibleView.invalidate();
                                        flexibleView
                                                .setOnClickListener(null);
                                    }
                                } else {
                                    if (h != minNavHeight) {
                                        fh = minNavHeight;
                                        smoothScroll(fh);
                                        doPercentChange(((params.height - minNavHeight) * 100)
                                                / (maxNavHeight - minNavHeight));
                                        flexibleView.invalidate();
                                        flexibleView
                                                .setOnClickListener(navClickListener);
                                        findViewById(R.id.touchPad)
                                                .setVisibility(View.GONE);
                                    }
                                }
                                break;
                        }
                        // Returns true for every event so the pad keeps receiving the rest of the
                        // gesture.
                        return true;
                    }
                });
    }

    /**
     * Animation state: tarH is the target height, currentH the running height, and speed the
     * pixels per step.
     */
    private int tarH;
    private int currentH;
    int speed;
    RelativeLayout.LayoutParams params;

    /**
     * Created on the thread that builds the activity, so each animation step runs on that thread's
     * looper.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handleMessage();
        }
    };

    /**
     * 头部高度动画的一步，向 tarH 逼近
     */
    public void handleMessage() {

        // On first use, or if speed is zero or negative, the step is set to 12dp in pixels.
        if (speed <= 0) {
            speed = DensityUtils.dip2px(this, 12);
        }
        // Example with speed 24: currentH goes 200 → 224 → … → 416. At 416 the gap of 24 is not
        // more than speed, so the height jumps to 440 while one more step is posted; currentH then
        // reaches 440 and the loop stops.
        if (tarH > currentH) {
            currentH += speed;
            if (tarH - currentH <= speed)
                params.height = tarH;
            else
                params.height = currentH;
            doPercentChange(((params.height - minNavHeight) * 100)
                    / (maxNavHeight - minNavHeight));
            flexibleView.setLayoutParams(params);
            flexibleView.postInvalidate();
            if (currentH >= tarH) {
                handler.removeCallbacks(runnable);
            } else {
                handler.postDelayed(runnable, 20);
            }
        } else {
            // Steps downward the same way. Equal heights also take this branch: one step moves
            // currentH below the target, the height is set to tarH, and the loop ends.
            currentH -= speed;
            if (currentH - tarH <= speed)
                params.height = tarH;
            else
                params.height = currentH;
            doPercentChange(((params.height - minNavHeight) * 100)
                    / (maxNavHeight - minNavHeight));
            flexibleView.setLayoutParams(params);
            flexibleView.postInvalidate();
            if (currentH <= tarH) {
                handler.removeCallbacks(runnable);
            } else {
                handler.postDelayed(runnable, 20);
            }
        }
    }

    /**
     * Starts from the header's current laid-out height. The first step runs after 10 ms and each
     * later step 20 ms after the one before.
     */
    final void smoothScroll(int h) {
        currentH = ((RelativeLayout.LayoutParams) flexibleView
                .getLayoutParams()).height;
        tarH = h;
        handler.postDelayed(runnable, 10);
    }

    /**
     * Expands the header at once without animation. It sets the title margin (117dp), full name
     * opacity and full avatar size directly rather than through doPercentChange.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flexibleView
                    .getLayoutParams();
            params.height = maxNavHeight;
            flexibleView.setLayoutParams(params);
            flexibleView.invalidate();
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleV
                    .getLayoutParams();
            titleParams.topMargin = DensityUtils.dip2px(WebBrowserActivity.this, 117);
            titleV.setLayoutParams(titleParams);

            userName.setAlpha(1);

            headerLayoutParams.height = (int) headerH;
            headerLayoutParams.width = (int) headerH;
            headerImg.setLayoutParams(headerLayoutParams);

            findViewById(R.id.headerImg).setVisibility(View.VISIBLE);
            findViewById(R.id.touchPad).setVisibility(View.VISIBLE);
        }
    };

    /**
     * percent runs from 0 (collapsed) to 100 (expanded). The title top margin is 8 +
     * 110·percent/100 dp truncated to whole dp, so 50 gives 63dp. The name alpha is percent/100
     * and the avatar side is headerH·percent/100, so at 0 the avatar has size 0 and the name is
     * transparent.
     */
    @SuppressLint("NewApi")
    final void doPercentChange(float percent) {
        if (titleV != null) {
            final float titleTopMargin = (110 * percent) / 100;
            // 距离顶部的margin
            float realMargin = DensityUtils.dip2px(this, (int) titleTopMargin + 8);
            titleVLayoutParams.topMargin = (int) realMargin;
            titleV.setLayoutParams(titleVLayoutParams);
        }
        if (userName != null)
            userName.setAlpha(percent / 100);

        if (headerImg != null) {
            headerLayoutParams.height = (int) (headerH * percent / 100);
            headerLayoutParams.width = (int) (headerH * percent / 100);
            headerImg.setLayoutParams(headerLayoutParams);
        }
    }

    /**
     * Fires whatever click listener flexibleView holds at the moment: navClickListener after a
     * collapse, none after the listener has been cleared.
     */
    public void showNavTool() {
        flexibleView.performClick();
    }


    @Override
    public String getEnterId() {
        return null;
    }

    /**
     * True only for heights strictly between the collapsed and expanded sizes.
     */
    final boolean isNeedLayout(int value) {
        return value > minNavHeight && value < maxNavHeight;
    }

    private DisplayImageOptions headerOptions;
    private View webviewParent;
    private ScrollView scrollView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.showShareDialog:
                // Sharing needs album data. A progress dialog stays up until the share image load
                // fails, completes or is cancelled.
                if (albumInfo != null) {
                    try {
                        showDialog(1);
                        imageLoader.loadImage(albumInfo.getShare_img(),
                                new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri,
                                                                 View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri,
                                                                View view, FailReason failReason) {
                                        dismissDialog();
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri,
                                                                  View view, Bitmap bmp) {
                                        dismissDialog();
                                        // If no bitmap arrived, the launcher icon is shared
                                        // instead. The link is url with every "#debug" removed,
                                        // and the album title fills both text arguments.
                                        byte[] b = BitmapUtils.bmpToByteArray(
                                                bmp == null ? BitmapFactory
                                                        .decodeResource(
                                                                getResources(),
                                                                R.drawable.ic_launcher)
                                                        : bmp, true);
                                        // 分享弹出操作
                                        String newUrl = url.replaceAll(
                                                "#debug", "");
                                        ShareNavigator.showShareDialog(
                                                WebBrowserActivity.this, newUrl,
                                                albumInfo.getTitle(),
                                                albumInfo.getTitle(), b);

                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri,
                                                                   View view) {
                                        dismissDialog();
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    @Override
    public HTXSWebViewUtil.Adapter getAdapter() {
        // Copies each page title into both the activity title and the header title view. The
        // custom-view callbacks do nothing.
        return new HTXSWebViewUtil.Adapter() {
            @Override
            public void setTitle(CharSequence title) {
                WebBrowserActivity.super.setTitle(title);
                if (titleV != null)
                    titleV.setText(title);
            }

            @Override
            public void onShowCustomView() {

            }

            @Override
            public void onHideCustomView() {

            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful login, sends the user's name, avatar and token to the page as a JSON
        // string through the bridge handler "setUserData". Nothing is sent unless a current user
        // and a non-empty client token exist.
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (AppUtils.getCurrentUser() != null) {
                    // 保证已经取到
                    if (!TextUtils.isEmpty(AppUtils.clientToken)) {
                        UserInfo info = AppUtils.getCurrentUser();
                        StringBuffer buffer = new StringBuffer();
                        // JSONObject.quote adds quotes and escapes the text, so quotes or
                        // backslashes in a value keep the JSON valid. A null field becomes the
                        // text "null" through String.valueOf, as in {"name":"null",…}.
                        buffer.append("{\"name\":")
                                .append(JSONObject.quote(String.valueOf(info.getUser_name())))
                                .append(",");
                        buffer.append("\"avatar\":")
                                .append(JSONObject.quote(String.valueOf(info.getHeadimgurl())))
                                .append(",");
                        buffer.append("\"token\":")
                                .append(JSONObject.quote(String.valueOf(info.getToken())))
                                .append("}");

                        // When no bridge is available, the user data is not delivered.
                        if (getWebViewJavascriptBridge() != null) {
                            getWebViewJavascriptBridge().callHandler(
                                    "setUserData", buffer.toString());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When goBack returns false, the activity's default back handling runs.
        if (!goBack()) {
            super.onBackPressed();
        }
    }
}
