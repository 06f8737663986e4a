/*
 * Runs the sign-in screen. It offers phone-number and password login, and a WeChat authorization
 * that is traded through a chain of callbacks for a token, a user profile and a server check. Both
 * paths show dialog 1, store the signed-in user through AppUtils, set RESULT_OK, send a success
 * broadcast and finish. The phone path drops late replies using isCancel and requestSeq, which the
 * dialog's cancel listener changes; the WeChat path registers a receiver for the auth result and
 * matches its state against authState. A timer scrolls the background back and forth, started in
 * onResume, stopped in onPause and finish, with its direction set by the list's scroll listener.
 */
package com.priroren.ishare.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.priroren.ishare.AppContext;
import com.priroren.ishare.R;
import com.priroren.ishare.controller.UserController;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.core.WeChatManager;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultDataInfo;
import com.priroren.ishare.pojo.ResultInfo;
import com.priroren.ishare.pojo.UserInfo;
import com.priroren.ishare.pojo.WeixinAccessTokenBean;
import com.priroren.ishare.pojo.WeixinUserInfo;
import com.priroren.ishare.share2.ShareNavigator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.ql.utils.DensityUtils;
import org.ql.utils.LogUtils;
import org.ql.utils.RegexUtils;
import org.ql.utils.ToastUtils;
import org.ql.utils.network.NetworkUtils;

public class LoginActivity extends HTXSActivity implements View.OnClickListener{
	/**
	 * Action broadcast when phone login, or a registration started from here, ends in success.
	 */
	public static final String LOGIN_SUCCESS_ACTION = "login_success_action";
	
	/**
	 * Filled from the WeChatManager singleton each time the WeChat button is tapped, before its
	 * install check runs.
	 */
	private static IWXAPI mWeixinAPI;
	/**
	 * Actions the auth receiver listens for; only the successful action with a matching state
	 * starts the token exchange, and anything else closes the dialog.
	 */
	public static final String WEIXIN_AUTH_SUCCESSFUL = "weixin_auth_successful";
	public static final String WEIXIN_AUTH_UNSUCCESSFUL = "weixin_auth_unsuccessful";
	/**
	 * Broadcast only after the server accepts a WeChat login; phone login sends
	 * LOGIN_SUCCESS_ACTION instead.
	 */
	public static final String WEIXIN_LOGIN_SUCCESSFUL = "weixin_login_successful";


	/**
	 * Request codes read in onActivityResult; RESULT_OK for either one closes this screen as
	 * signed in.
	 */
	private static final int REQUEST_CODE_PHONE = 0x171;
	private static final int REQUEST_CODE_REGISTER = 0x172;
	ListView scrollList;
	/**
	 * Direction of the background auto-scroll: true moves the content by +3 px per tick, false by
	 * -3 px. Only the scroll listener flips it, at the two ends.
	 */
	boolean scrollDown = true;
	/**
	 * Set by the dialog's cancel listener and cleared at the start of every click, so a phone
	 * login reply that arrives after a cancel is dropped.
	 */
	boolean isCancel = false;

	/** Bumped on every cancel, so a reply for a request sent before the cancel is dropped. */
	int requestSeq = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView(){
		scrollList = (ListView)this.findViewById(R.id.scrollList);
		scrollList.setAdapter(new ScrollBgListAdapter());
		this.findViewById(R.id.img_login_back).setOnClickListener(this);
		this.findViewById(R.id.img_login_wx).setOnClickListener(this);
		this.findViewById(R.id.btn_login_register).setOnClickListener(this);
		this.findViewById(R.id.forgetPass).setOnClickListener(this);
		this.findViewById(R.id.userAgreement).setOnClickListener(this);
		this.findViewById(R.id.custom_login).setOnClickListener(this);
		// Sets the auto-scroll direction from where the list sits after each scroll step.
		scrollList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				View firstItem = scrollList.getChildAt(0);
				if(null != firstItem && firstItem.getTop() == scrollList.getPaddingTop()){
					// 已经滚动到开始位置了，后面应该是到最后位置
					scrollDown = true;
				}
				// With the adapter's two items this holds once the second item is on screen: first
				// index 0 plus 2 visible is 2, which is greater than 1. It runs after the top
				// check, so when both hold the scroll turns upward.
				if(firstVisibleItem + visibleItemCount > totalItemCount - 1){
					// 已经滚动到最后位置了
					scrollDown = false;
				}
				
			}
		});
		
		// 防止dialog消失背景能点击到登录页面
		findViewById(R.id.converMask).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// 对话框被取消后忽略登录结果
		this.setDialogCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				isCancel = true;
				requestSeq++;
			}
		});
		phoneEV = (EditText)findViewById(R.id.txt_phone);
		phoneHintText = findViewById(R.id.phone_hint);
		// Floating label: gaining focus while the label is hidden shows it, clears the hint and
		// slides it in. Otherwise, if the label is shown and the field is empty, the hint comes
		// back and the label hides. Once text is typed, the label stays.
		phoneEV.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus && phoneHintText.getVisibility() == View.GONE){
					phoneHintText.setVisibility(View.VISIBLE);
					phoneEV.setHint(null);
					playShowAnim(phoneHintText);
				}else if(phoneHintText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phoneEV.getText())){
					phoneEV.setHint("输入手机号码");
					phoneHintText.setVisibility(View.GONE);
				}
			}
		});
		
		passwordEV = (EditText)findViewById(R.id.ev_register_pwd);
		passHintText = findViewById(R.id.mima_hint);
		// Same floating-label rule as the phone field, applied to the password label.
		passwordEV.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus && passHintText.getVisibility() == View.GONE){
					passHintText.setVisibility(View.VISIBLE);
					passwordEV.setHint(null);
					playShowAnim(passHintText);
				}else if(passHintText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(passwordEV.getText())){
					passwordEV.setHint("输入密码");
					passHintText.setVisibility(View.GONE);
				}
			}
		});
	}

	
	/**
	 * Fades the view from alpha 0 to 1 while moving it up from 50 px below its place, over 500 ms.
	 * A null view is ignored.
	 */
	final void playShowAnim(View v){
		if(v != null){
			AnimatorSet allAnim = new AnimatorSet();
			allAnim.playTogether(ObjectAnimator.ofFloat(v, "alpha", new float[]{0f, 1f}),
					ObjectAnimator.ofFloat(v, "translationY", new float[]{50f, 0f}));
			allAnim.setDuration(500);
			allAnim.start();
		}
	}
	
	private void playHideAnim(final View v){
		if(v != null){
			AnimatorSet allAnim = new AnimatorSet();
			allAnim.playTogether(ObjectAnimator.ofFloat(v, "alpha", new float[]{1f, 0f}),
					ObjectAnimator.ofFloat(v, "translationY", new float[]{0f, 50f}));
			allAnim.setDuration(500);
			allAnim.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					v.setVisibility(View.GONE);
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
			allAnim.start();
		}
	}
	
	EditText phoneEV;
	View phoneHintText;
	
	EditText passwordEV;
	View passHintText;
	
	@Override
	public void onClick(View v) {
		// Cleared on every click so that a new request's reply is not dropped because of an
		// earlier cancel.
		isCancel = false;
		switch(v.getId()){
			case R.id.img_login_back:
				finish();
				break;
			case R.id.forgetPass:
				startActivity(new Intent(this, UpdateKeywordActivity.class));
				break;
			case R.id.custom_login:
				phoneLogin();
				break;
			case R.id.btn_login_register:
				startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_CODE_REGISTER);
				break;
			case R.id.userAgreement:
				ShareNavigator.openUrl(this, "http://dev.terms-site.example/newmodule_dev/view/editor/term.html?from=groupmessage&isappinstalled=0");
				break;
			case R.id.img_login_wx:
				mWeixinAPI = WeChatManager.getInstance().api;
				if(!mWeixinAPI.isWXAppInstalled()) {
					ToastUtils.show(AppContext.getContext(), "你还没安装微信呢！");
					return;
				}
				// The dialog stays up until the receiver or one of the later callbacks dismisses
				// it.
				showDialog(1);
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				// The state is "ishare" followed by the current milliseconds, so each tap gets its
				// own value for the receiver to match.
				req.state = buildTransaction("ishare");
				authState = req.state;
				mWeixinAPI.sendReq(req);
				IntentFilter filter = new IntentFilter();
				filter.addAction(WEIXIN_AUTH_SUCCESSFUL);
				filter.addAction(WEIXIN_AUTH_UNSUCCESSFUL);
				// Registered on the application context; finish unregisters it.
				AppContext.getContext().registerReceiver(receiver, filter);
				break;
		}
	}
	
	private void phoneLogin(){
		final String phone = phoneEV.getText().toString();
		String passWord = passwordEV.getText().toString();
		String deviceToken = AppUtils.getDeviceToken();
		// Empty fields are rejected before the phone-number format check, so no request is sent
		// and no dialog is shown.
		if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(passWord)){
			ToastUtils.show(AppContext.getContext(),
					"账户或密码不能为空！");
		}else{
			if (!RegexUtils.isPhoneNumber(phone)) {
				ToastUtils.show(AppContext.getContext(),
						"请输入正确的电话号码");
			}else{
				// Snapshot of the counter. If the dialog is cancelled before the reply arrives,
				// the counter moves on and the reply is ignored.
				final int seq = requestSeq;
				showDialog(1);
				UserController.checkPhoneLogin(this, new Listener<Void,ResultDataInfo<UserInfo>>() {
					@Override
					public void onCallBack(Void ts,
							ResultDataInfo<UserInfo> u) {
						// Dismissed before the staleness check, so even an ignored reply closes
						// the dialog.
						dismissDialog(1);
						if(isCancel || seq != requestSeq){
							return;
						}
						// A retmsg of 1 means accepted. If data is null, nothing more happens and
						// the screen stays open.
						if(u != null && u.getRetmsg() == 1 ){
							if(u.getData() != null){
								UserInfo userInfo = u.getData();
								// The account is read from the field at reply time, not from the
								// phone value captured when the request was sent.
								userInfo.setUser_account(phoneEV.getText().toString());
								userInfo.setToken(u.getData().getToken());
                                userInfo.setHeadimgurl(userInfo.getApp_headimg());
								AppUtils.setCurrentUser(userInfo);
								
								phoneLoginSuccessfully();
							}
						}else{
							 // Error code 1003 means the account is missing and 1004 means a wrong
							 // password; any other code shows the timeout message. No network or a
							 // null reply gives the network message.
							 if(NetworkUtils.isNetworkAvailable(LoginActivity.this)&&u!=null){
								 if(u.getErrorcode()==1003){
									ToastUtils.show(AppContext.getContext(),"账号不存在");
								 }else if(u.getErrorcode()==1004){
									 ToastUtils.show(AppContext.getContext(),"密码错误！");
								 }else{
									 ToastUtils.show(AppContext.getContext(),"连接超时！");
								 } 
								 
							 }else{
								 ToastUtils.show(AppContext.getContext(),"网络不给力！请检查网络！");
							 }
							LogUtils.log("账号不存在或密码错误");
						}
					}
				}, phone, passWord, deviceToken);
			}
		}
	}
	
	/**
	 * Shared ending for phone login: set the result, broadcast LOGIN_SUCCESS_ACTION, then close.
	 */
	final void phoneLoginSuccessfully(){
        setResult(Activity.RESULT_OK);
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(LOGIN_SUCCESS_ACTION);
        sendBroadcast(broadcastIntent);
        finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
        // Both request codes end the same way as phoneLoginSuccessfully; any other result keeps
        // this screen open.
        if(requestCode == REQUEST_CODE_PHONE && resultCode == Activity.RESULT_OK){
        	setResult(Activity.RESULT_OK);
        	final Intent broadcastIntent = new Intent();
        	broadcastIntent.setAction(LOGIN_SUCCESS_ACTION);
        	sendBroadcast(broadcastIntent);
        	finish();
        }else if(requestCode == REQUEST_CODE_REGISTER && resultCode == Activity.RESULT_OK){
        	setResult(Activity.RESULT_OK);
        	final Intent broadcastIntent = new Intent();
        	broadcastIntent.setAction(LOGIN_SUCCESS_ACTION);
        	sendBroadcast(broadcastIntent);
        	finish();
        }
	}
	

	/**
	 * Backs the background list with two copies of the same tall image. Their touches are
	 * consumed, so only the timer moves the list.
	 */
	class ScrollBgListAdapter extends BaseAdapter{
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		/**
		 * Height is the screen width times 2627 / 750 in integer math; for example, a width of
		 * 1080 gives 2837160 / 750 = 3782 px.
		 */
		private int imageH = DensityUtils.getScreenWidth(LoginActivity.this) * 2627 / 750;
		@Override
		public int getCount() {
			int count = 2;// 开始一张，后面一张
			return count;
		}
	
		@Override
		public Object getItem(int position) {
			return null;
		}
	
		@Override
		public long getItemId(int position) {
			return 0;
		}
	
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Only a new view loads the image. A recycled view is returned as it is, since every
			// row shows the same drawable.
			if(convertView == null){
				
				ImageView iv = new ImageView(LoginActivity.this);
				iv.setEnabled(false);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, imageH);
				iv.setLayoutParams(p);
				iv.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// 不让其滑动
						return true;
					}
				});
				view = iv;
				imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(R.drawable.login_advertiseing_one + ""), iv, options);
			}else {
				view = convertView;
			}
			return view;
		}
		
	}
		
	// The state of this screen's last WeChat sign-in request; a result with another state is not
	// this request's answer.
	String authState;

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(WEIXIN_AUTH_SUCCESSFUL.equals(intent.getAction())
					&& authState != null && authState.equals(intent.getBundleExtra("auth").getString("state"))){
				Bundle b = intent.getBundleExtra("auth");
				String code = b.getString("code");
				getWeixinAccessToken(code);
			}else {
				// Failure, or a state from another request, only closes the dialog and logs the
				// failure.
				dismissDialog();
				LogUtils.log("微信授权失败,请重试！");
			}
		}
		
	};

	
	private String buildTransaction(final String type) {
		// A null type gives just the milliseconds; otherwise the type is prefixed.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * Stops the scroll loop and drops the receiver on every close. The IllegalArgumentException
	 * swallowed below is thrown when the receiver was never registered, for example if WeChat
	 * login was never tapped.
	 */
	@Override
	public void finish() {
		super.finish();
		handler.removeCallbacks(scrollRun);
		unregisterReceiverSafe(this, receiver);
	}
	
	private void unregisterReceiverSafe(Context ctx, BroadcastReceiver receiver){
		try {
			ctx.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			
		}
	}
	
	/**
	 * First step of the WeChat chain: trades the auth code for an access token. The token is saved
	 * as the client token before the profile request is sent.
	 */
	final void getWeixinAccessToken(final String code){
		final String url = WeChatManager.buildAccessTokenUrl(code);
		UserController.getWeixinAccessToken(AppContext.getContext(), new Listener<Void, WeixinAccessTokenBean>() {

			@Override
			public void onCallBack(Void ts, WeixinAccessTokenBean u) {
				if(u != null){
					AppUtils.saveClientToken(u.getAccess_token());
					getWeixinUserInfo(u.getAccess_token(), u.getUnionid());
				}else{
					dismissDialog();
					ToastUtils.show(AppContext.getContext(), "登录失败!请重试");
				}
			}
		}, url);
	}
	
	/**
	 * Second step: fetches the profile with the token, then hands it on with the token attached
	 * for the server check.
	 */
	final void getWeixinUserInfo(final String accessToken, final String openId){
		final String url = WeChatManager.buildUserInfoUrl(accessToken, openId);
		
		UserController.getWeixinUserInfo(AppContext.getContext(), new Listener<Void, WeixinUserInfo>() {

			@Override
			public void onCallBack(Void ts, final WeixinUserInfo u) {
				if(u != null){
					// The profile is treated as an error reply when errcode or errmsg is
					// non-empty.
					if(TextUtils.isEmpty(u.getErrcode()) && TextUtils.isEmpty(u.getErrmsg())){
						u.setAccess_token(accessToken);
						checkWeixinLogin(u);
					}else{
						dismissDialog();
						ToastUtils.show(AppContext.getContext(), "登录失败!请重试");
					}
				}else{
					dismissDialog();
					ToastUtils.show(AppContext.getContext(), "登录失败!请重试");
				}
			}
		}, url);
	}
	
	/**
	 * Final step: copies the profile's head image into app_headimg, adds the device token, then
	 * sends the profile as JSON for the server to accept or refuse.
	 */
	final void checkWeixinLogin(final WeixinUserInfo info){
		info.setApp_headimg(info.getHeadimgurl());
		info.setDevice_tokens(AppUtils.getDeviceToken());
		String jsonString = AppUtils.getGson().toJson(info, WeixinUserInfo.class);
		UserController.checkWeixinLogin(AppContext.getContext(), jsonString, new Listener<Void, ResultInfo>() {
			
			@Override
			public void onCallBack(Void ts, final ResultInfo u) {
				dismissDialog();
				// retmsg 1 means accepted. Any other reply only shows a failure toast, and the
				// dialog is already dismissed.
				if(u != null && u.getRetmsg() == 1){
					//登陆成功
					LogUtils.log("登录成功");
					ToastUtils.show(AppContext.getContext(), "登录成功");
					setResult(Activity.RESULT_OK);
					finish();
					// finish only requests the close, so the user is still stored and the
					// broadcast still sent after it.
					UserInfo userInfo = new UserInfo();
					userInfo.setUser_account(info.getUnionid());
					// Channel 1 marks this user as signed in through WeChat; the account is the
					// unionid and the token is the access token.
					userInfo.setLoginChannel(1);
					userInfo.setToken(info.getAccess_token());
					userInfo.setUser_name(info.getNickname());
					userInfo.setHeadimgurl(info.getHeadimgurl());
					AppUtils.setCurrentUser(userInfo);
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(WEIXIN_LOGIN_SUCCESSFUL);
					sendBroadcast(broadcastIntent);
					dismissDialog();
					finish();
				}else{
					ToastUtils.show(AppContext.getContext(), "登录失败!请重试");
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts the loop that reposts itself every 20 ms; onPause removes it.
		handler.post(scrollRun);
	}

	@Override
	public void onPause() {
		super.onPause();
		handler.removeCallbacks(scrollRun);
	}

	Handler handler = new Handler();
	Runnable scrollRun = new Runnable() {
		
		@Override
		public void run() {
			// 3 px every 20 ms comes to about 150 px per second in each direction.
			if (scrollDown) {// 已经到了顶部
				scrollList.smoothScrollBy(3, 20);
			} else { // 已经到了底部
				scrollList.smoothScrollBy(-3, 20);
			}
			handler.postDelayed(this, 20);// 循环滚动
		}
	};
}
