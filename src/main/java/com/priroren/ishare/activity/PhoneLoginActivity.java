/*
 * Collects a phone number and password, checks the number's format, then sends both with a device
 * id through UserController.checkPhoneLogin; on success the returned user is stored as current and
 * the screen finishes with RESULT_OK. A progress dialog covers the request, and cancelling it sets
 * isCancel and bumps requestSeq, which the callback compares with the value captured at send time.
 * Registration is started for a result, and a successful registration also ends this screen with
 * RESULT_OK, so the caller sees the same outcome either way.
 */
package com.priroren.ishare.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.priroren.ishare.AppContext;
import com.priroren.ishare.R;
import com.priroren.ishare.controller.UserController;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import org.ql.utils.LogUtils;
import org.ql.utils.PhoneUtils;
import org.ql.utils.ToastUtils;
import org.ql.utils.net.NetworkUtils;

public class PhoneLoginActivity extends HTXSActivity implements View.OnClickListener {
    /**
     * Request code for the registration screen; onActivityResult reacts only to a result carrying
     * this code.
     */
    private static final int REQUEST_CODE_REGISTER = 1;

    TextView phoneEV;
    private TextView passwordEV;

    /**
     * Set when the progress dialog is cancelled and cleared at the start of every click, so a
     * reply that arrives after a cancel is ignored.
     */
    boolean isCancel = false;

    /** Bumped on every cancel, so a reply for a request sent before the cancel is dropped. */
    int requestSeq = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);

        final ImageLoader imageLoader = ImageLoader.getInstance();
        final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()//
                .cacheInMemory(false)//
                .imageScaleType(ImageScaleType.EXACTLY)//
                .bitmapConfig(Bitmap.Config.RGB_565)//
                .build();
        final View rootView = findViewById(R.id.rootView);
        // Loaded synchronously before the views are wired; with memory caching off the bitmap is
        // not kept in the loader's memory cache, and RGB_565 stores it at two bytes per pixel
        // without alpha.
        final Bitmap bitmap = imageLoader.loadImageSync(//
                ImageDownloader.Scheme.DRAWABLE.wrap("2130837698"), displayImageOptions);
        final BitmapDrawable drawable = new BitmapDrawable(bitmap);
        rootView.setBackgroundDrawable(drawable);

        // Runs when the user cancels the progress dialog; bumping requestSeq makes the reply to
        // any request already in flight stale.
        setDialogCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isCancel = true;
                requestSeq++;
            }
        });
        initView();
    }

    private void initView() {
        phoneEV = (TextView) findViewById(R.id.myev_phone_longin_phone);
        passwordEV = (TextView) findViewById(R.id.myev_phone_longin_pwd);

        findViewById(R.id.img_phone_login_back).setOnClickListener(this);
        findViewById(R.id.tv_phone_longin_forget_pwd).setOnClickListener(this);
        findViewById(R.id.btn_phone_login_login).setOnClickListener(this);
        findViewById(R.id.btn_phone_login_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        isCancel = false;
        switch (v.getId()) {
            case R.id.img_phone_login_back:
                finish();
                break;
            case R.id.btn_phone_login_login:
                phoneLogin();
                break;
            case R.id.tv_phone_longin_forget_pwd:
                startActivity(new Intent(this, UpdateKeywordActivity.class));
                break;
            case R.id.btn_phone_login_register:
                startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_CODE_REGISTER);
                break;
        }
    }

    private void phoneLogin() {
        String phone = phoneEV.getText().toString();
        String password = passwordEV.getText().toString();
        String deviceId = AppUtils.getDeviceId2();

        // Empty fields return without any message; only a non-empty number reaches the PhoneUtils
        // format check.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            return;
        }

        if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtils.show(AppContext.getContext(), "请输入正确的电话号码");
            return;
        }

        // Captured before sending so the callback can detect a cancel while the request was in
        // flight: sent with seq 0, a cancel makes requestSeq 1, and the later reply fails seq !=
        // requestSeq and is dropped.
        final int seq = requestSeq;
        showDialog(1);
        UserController.checkPhoneLogin(this, new Listener<Void, ResultDataInfo<UserInfo>>() {
            @Override
            public void onCallBack(Void request, ResultDataInfo<UserInfo> results) {
                // The dialog is dismissed before the stale check, so it closes even for a reply
                // that is then ignored.
                dismissDialog(1);
                if (isCancel || seq != requestSeq) {
                    return;
                }
                // Retmsg 1 marks success; a successful reply with no data does nothing, leaving
                // the screen open without a message.
                if (results != null && results.getRetmsg() == 1) {
                    if (results.getData() != null) {
                        UserInfo currentUser = results.getData();
                        // The account is read from the field again at reply time, and the avatar
                        // url is copied from app_headimg, before AppUtils stores the user.
                        currentUser.setUser_account(phoneEV.getText().toString());
                        currentUser.setToken(results.getData().getToken());
                        currentUser.setHeadimgurl(currentUser.getApp_headimg());
                        AppUtils.setCurrentUser(currentUser);
                        phoneLoginSuccessfully();
                    }
                } else {

                    // Server error codes are shown only when the network is up and a reply
                    // arrived; otherwise a network message is shown. Code 1003 means the account
                    // does not exist, 1004 a wrong password, and any other code shows a timeout
                    // message.
                    if (NetworkUtils.isNetworkAvailable(PhoneLoginActivity.this) && results != null) {
                        if (results.getErrorcode() == 1003) {
                            ToastUtils.show(AppContext.getContext(), "账号不存在");
                        } else if (results.getErrorcode() == 1004) {
                            ToastUtils.show(AppContext.getContext(), "密码错误！");
                        } else {
                            ToastUtils.show(AppContext.getContext(), "连接超时！");
                        }
                    } else {
                        ToastUtils.show(AppContext.getContext(), "网络不给力！请检查网络！");
                    }

                    LogUtils.log("账号不存在或密码错误");
                }
            }
        }, phone, password, deviceId);
    }

    final void phoneLoginSuccessfully() {
        LogUtils.log("登录成功");
        ToastUtils.show(AppContext.getContext(), "登录成功");
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes a successful registration straight through to this screen's caller; a cancelled
        // or failed registration leaves the login screen open.
        if (requestCode == REQUEST_CODE_REGISTER && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
