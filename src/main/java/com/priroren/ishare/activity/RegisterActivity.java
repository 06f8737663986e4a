/*
 * Collects a phone number and a password typed twice, mirrors the three fields into string fields
 * through text watchers, and on the register button validates them before calling
 * UserController.getRegisterData. Each field has a floating label view that fades and slides in
 * when the field gains focus and disappears again once the field is left empty. A progress dialog
 * covers the request; each send takes a new registerRequestId and a dialog cancel bumps it as
 * well, so only the reply to the latest uncancelled request is handled. A successful reply stores
 * a new current user and finishes with RESULT_OK.
 */
package com.priroren.ishare.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.priroren.ishare.AppContext;
import com.priroren.ishare.R;
import com.priroren.ishare.controller.UserController;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.DataInfo;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.UserInfo;
import com.priroren.ishare.share2.ShareNavigator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import org.ql.utils.ToastUtils;
import org.ql.utils.net.NetworkUtils;

public class RegisterActivity extends HTXSActivity implements View.OnClickListener {

    private Button btnRegister;
    private ImageView ivBack;

    /**
     * Set by cancelling the progress dialog and cleared at the start of every click.
     */
    boolean isCancel = false;
    /**
     * Incremented for each register request and for each dialog cancel; a reply is handled only
     * while this still equals the id it was sent with.
     */
    int registerRequestId = 0;

    /**
     * Kept in step with the edit texts by the watchers in initTextListener, and the register
     * button reads these rather than the views; starting them empty means the checks see a blank
     * string, never null.
     */
    String registerPhone = "";
    String registerPwd = "";
    String registerConfirmPwd = "";
    EditText evPhone;
    EditText evPwd;
    EditText evConfirmPwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_registered);

        final ImageLoader imageLoader = ImageLoader.getInstance();

        final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()//
                .cacheInMemory(false)//
                .imageScaleType(ImageScaleType.EXACTLY)//
                .bitmapConfig(Bitmap.Config.RGB_565)//
                .build();
        final View rootView = findViewById(R.id.rootView);
        // Same synchronous background load as the login screen: decoded on the calling thread, no
        // memory cache, two bytes per pixel.
        final Bitmap bitmap = imageLoader.loadImageSync(//
                ImageDownloader.Scheme.DRAWABLE.wrap("2130837727"), displayImageOptions);
        final BitmapDrawable drawable = new BitmapDrawable(bitmap);
        rootView.setBackgroundDrawable(drawable);

        // Bumping the id here makes the reply to a request still in flight fail the id test in its
        // callback.
        setDialogCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isCancel = true;
                registerRequestId++;
            }
        });
        initView();
    }

    private void initView() {
        evPhone = (EditText) findViewById(R.id.ev_register_phone);
        evPwd = (EditText) findViewById(R.id.ev_register_pwd);
        evConfirmPwd = (EditText) findViewById(R.id.ev_register_confirm_pwd);
        ivBack = (ImageView) findViewById(R.id.iv_register_back);

        initTextListener();

        // Read after the watchers are attached; the trimmed value holds only until the first edit,
        // after which the watcher stores the text untrimmed.
        registerPhone = evPhone.getText().toString().trim();

        btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        findViewById(R.id.userAgreement).setOnClickListener(this);

        phoneHint = findViewById(R.id.phone_hint);

        // Focus gained with the label hidden shows the label, clears the hint and animates the
        // label in. Any other focus change with the label showing and the field empty restores the
        // hint and hides the label at once, without the hide animation.
        evPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && phoneHint.getVisibility() == View.GONE) {
                    phoneHint.setVisibility(View.VISIBLE);
                    evPhone.setHint(null);
                    playShowAnim(phoneHint);
                } else if (phoneHint.getVisibility() == View.VISIBLE && TextUtils.isEmpty(evPhone.getText())) {
                    evPhone.setHint("输入手机号码");
                    phoneHint.setVisibility(View.GONE);
                }
            }
        });

        mimaHint = findViewById(R.id.mima_hint);

        // Same show and hide rule as the phone field, applied to the password label.
        evPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && mimaHint.getVisibility() == View.GONE) {
                    mimaHint.setVisibility(View.VISIBLE);
                    evPwd.setHint(null);
                    playShowAnim(mimaHint);
                } else if (mimaHint.getVisibility() == View.VISIBLE && TextUtils.isEmpty(evPwd.getText())) {
                    evPwd.setHint("输入密码");
                    mimaHint.setVisibility(View.GONE);
                }
            }
        });

        sureMimaHint = findViewById(R.id.suremima_hint);
        // Same rule again for the confirmation label.
        evConfirmPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && sureMimaHint.getVisibility() == View.GONE) {
                    sureMimaHint.setVisibility(View.VISIBLE);
                    evConfirmPwd.setHint(null);
                    playShowAnim(sureMimaHint);
                } else if (sureMimaHint.getVisibility() == View.VISIBLE && TextUtils.isEmpty(evConfirmPwd.getText())) {
                    evConfirmPwd.setHint("确认密码");
                    sureMimaHint.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Floating labels above the three fields; assigned in initView before their focus listeners
     * are attached, so the listeners never see them null.
     */
    View phoneHint;
    View mimaHint;
    View sureMimaHint;

    /**
     * Fades the view from transparent to opaque while it slides 50 pixels up to its laid-out
     * position, both running together over 500 ms; a null view is ignored.
     */
    final void playShowAnim(View view) {
        if (view == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        Animator animator1 = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        Animator animator2 = ObjectAnimator.ofFloat(view, "translationY", 50f, 0f);

        animatorSet.playTogether(animator1, animator2);
        animatorSet.setDuration(500).start();
    }

    /**
     * Reverse of playShowAnim: fades out while sliding 50 pixels down, and sets the view GONE only
     * when the animation ends, so it stays visible while fading.
     */
    private void playHideAnim(final View view) {
        if (view == null) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        Animator animator1 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        Animator animator2 = ObjectAnimator.ofFloat(view, "translationY", 0f, 50f);

        animatorSet.playTogether(animator1, animator2);
        animatorSet.setDuration(500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    private void initTextListener() {
        // Each watcher copies the whole text on every change, so the string fields always hold the
        // latest content, including any surrounding whitespace.
        evPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The password is stored as typed. The confirmation is compared against this value
                // as it was typed.
                registerPwd = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        evConfirmPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                registerConfirmPwd = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        evPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                registerPhone = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // Three or four digits, an optional hyphen, then eight digits.
    private boolean check(String phone) {
        // matches() needs the whole string to fit, so 13812345678 passes as three plus eight
        // digits and 010-12345678 passes with the hyphen, while null, shorter input or letters
        // fail.
        if (phone != null && phone.matches("^\\d{3}-?\\d{8}|\\d{4}-?\\d{8}$")) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onClick(View v) {
        // Cleared on every click, so a cancel only suppresses replies until the user next presses
        // anything.
        isCancel = false;

        switch (v.getId()) {
            case R.id.userAgreement:
                // Opens the user agreement page through ShareNavigator without leaving any form
                // state behind.
                ShareNavigator.openUrl(this, "http://dev.terms.example/newmodule_dev/view/editor/term.html?from=groupmessage&isappinstalled=0");
                break;
            case R.id.iv_register_back:
                finish();
                break;
            case R.id.btn_register:
                // Phone is checked first; an invalid number is reported before either password is
                // looked at.
                if (check(registerPhone)) {
                    try {
                        // Equality is tested first, then both lengths; since the two values are
                        // equal when the first test passes, two empty fields fail only on the
                        // length test.
                        if (registerConfirmPwd.equals(registerPwd)&&registerConfirmPwd.length()!=0&&registerPwd.length()!=0) {
                            // Pre-increment gives this request a fresh id; an earlier request
                            // still in flight now fails the id test when its reply arrives.
                            final int requestId = ++registerRequestId;
                            showDialog(1);
                            UserController.getRegisterData(this, new Listener<Void, ResultDataInfo<DataInfo>>() {

                                @Override
                                public void onCallBack(Void request, ResultDataInfo<DataInfo> results) {

                                    // Stale replies return before the dismiss, so they never close
                                    // the dialog that belongs to the newer request.
                                    if (requestId != registerRequestId) {
                                        return;
                                    }
                                    // Dismissed before the cancel check, so the dialog closes on
                                    // every reply to the latest request.
                                    dismissDialog(1);

                                    if (isCancel) {
                                        return;
                                    }
                                    if (results != null) {
                                        if (results.getRetmsg() == 1) {
                                            if (results.getData() != null) {
                                                ToastUtils.show(AppContext.getContext(), "注册成功");

                                                // A fresh UserInfo holds only the account and the
                                                // returned token, unlike login, which stores the
                                                // full user from the reply.
                                                UserInfo currentUser = new UserInfo();
                                                currentUser.setUser_account(registerPhone);
                                                currentUser.setToken(results.getData().getToken());
                                                AppUtils.setCurrentUser(currentUser);

                                                // RESULT_OK tells the login screen, which started
                                                // this one for a result, to finish as well.
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        } else {
                                            // Without network a network message is shown instead
                                            // of the server error code.
                                            if (!NetworkUtils.isNetworkAvailable(RegisterActivity.this)) {
                                                ToastUtils.show(RegisterActivity.this, "网络错误，请检查网络");
                                                return;
                                            }

                                            // Code 1006 means the number is already registered and
                                            // 1005 incomplete data; any other code gives an
                                            // unknown-error message.
                                            if (results.getErrorcode() == 1006) {
                                                ToastUtils.show(AppContext.getContext(), "该手机号码已经注册");
                                            } else if (results.getErrorcode() == 1005) {
                                                ToastUtils.show(AppContext.getContext(), "信息不完整错误");
                                            } else {
                                                ToastUtils.show(AppContext.getContext(), "注册失败!未知错误!");
                                            }
                                        }
                                    } else {

                                        // A null reply is reported as a network problem when
                                        // offline, otherwise as no response from the server.
                                        if (!NetworkUtils.isNetworkAvailable(RegisterActivity.this)) {
                                            ToastUtils.show(RegisterActivity.this, "网络错误，请检查网络");
                                            return;
                                        }

                                        ToastUtils.show(RegisterActivity.this, "注册失败！服务器无响应！");
                                    }
                                }
                            }, registerPhone, registerPwd);

                        } else {
                            // Reached when the passwords differ or either is empty; an empty first
                            // password is reported as missing, and anything else, including an
                            // empty confirmation, as a mismatch.
                            if (TextUtils.isEmpty(registerPwd)) {
                                ToastUtils.show(AppContext.getContext(), "请输入注册密码");
                            } else {
                                ToastUtils.show(AppContext.getContext(), "两次输入的密码不同");
                            }
                        }
                    } catch (Exception e) {
                        // Any exception thrown while checking the passwords or starting the
                        // request is reported as an invalid phone number.
                        ToastUtils.show(AppContext.getContext(), "无效手机号码");
                    }

                } else {
                    ToastUtils.show(AppContext.getContext(), "无效手机号码");
                }
                break;
            default:
                break;
        }
    }
}
