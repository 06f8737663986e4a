/*
 * Collects a feedback message, sends it with the login token through UserController, and shows a
 * progress dialog (id 1, built by HTXSActivity) until the callback runs. Before sending, the text
 * is stamped with the optional account entered in the wechatN field and a platform tag. Once the
 * send succeeds, a Handler message closes the screen 500 ms later. A separate button copies a
 * fixed account name to the clipboard and then launches a chat app by explicit component. A
 * SwipeBackLayout is attached so the screen can also be dismissed by swiping.
 */
package com.priroren.ishare.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priroren.ishare.AppContext;
import com.priroren.ishare.R;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.controller.UserController;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultInfo;
import com.priroren.ishare.view.SwipeBackLayout;

import org.ql.utils.ToastUtils;

public class FeedBackActivity extends HTXSActivity implements View.OnClickListener {
	private EditText editText;
	private SwipeBackLayout swipeBackLayout;
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			finish();
		};
	}; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back_layout);
		initView();
	}
	
	private void initView() {
		editText       = (EditText) findViewById(R.id.feedbackText);
		
		findViewById(R.id.iv_setting).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.wechatAction).setOnClickListener(this);
		
		swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_swipeback_base, null);
		swipeBackLayout.attachToActivity(this);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
	private void copyToClipBoard(String string,Context context){
		int currentapiVersion=android.os.Build.VERSION.SDK_INT;
		// Chooses between the older android.text clipboard class and the android.content one by
		// API level. Both branches store the string as plain text.
		if (currentapiVersion <= 11) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
					.getSystemService(context.CLIPBOARD_SERVICE);
			clipboard.setText(string);
		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
					.getSystemService(context.CLIPBOARD_SERVICE);
			clipboard.setText(string);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit:
			// The token is checked first: without it nothing is sent, and the break skips the
			// empty-text check as well.
			if(TextUtils.isEmpty(AppUtils.clientToken)){
				ToastUtils.show(AppContext.getContext(), "您还没登录呢");
				break;
			}
			String str=editText.getText().toString();
			if(TextUtils.isEmpty(str)){
				ToastUtils.show(AppContext.getContext(), "您还没输入内容呢");
			}else{
				try {
					// Exceptions from showing the dialog are swallowed so that a dialog failure
					// never stops the request from being sent.
					showDialog(1);
				} catch (Exception e) {
					
				}
				
				String string=((TextView)findViewById(R.id.wechatN)).getText().toString();
				if(!TextUtils.isEmpty(string)){
					// Worked example: text "slow" and account "abc" become "slow#微信号:abc#", then
					// "slow#微信号:abc#(Android)" after the tag below. With an empty account, only
					// "(Android)" is appended.
					str=new StringBuilder(str).append("#微信号:").append(string).append("#").toString();
				}
				str=new StringBuilder(str).append("(Android)").toString();
				
				// The callback dismisses dialog 1 first. It counts as success only when the result
				// is non-null and getRetmsg() is 1. On failure the screen stays open with the
				// typed text intact, so the user can resend.
				UserController.sendFeckbackData(FeedBackActivity.this,AppUtils.clientToken, str, new Listener<Void, ResultInfo>() {
					@Override
					public void onCallBack(Void t, ResultInfo result) {
						try {
							dismissDialog(1);
						} catch (Exception e) {
							
						}
						if(result!=null){
							if(result.getRetmsg()==1){
								ToastUtils.show(AppContext.getContext(), "感谢您的反馈，我们一定会认真阅读");
								handler.sendEmptyMessageDelayed(0, 500);
							}else{
								ToastUtils.show(AppContext.getContext(), "反馈失败！");
							}
						}else{
							ToastUtils.show(AppContext.getContext(), "反馈失败！");
						}
					}
				});
			}
			
			break;
		case R.id.iv_setting:
			// Closes without any message to the handler; the exit animation gives no enter
			// animation (0) and slides this screen out.
			super.finish();
			overridePendingTransition(0, R.anim.bottomview_anim_exit);
			break;
			
		case R.id.wechatAction:
			copyToClipBoard("feedback_service", this);
			ToastUtils.show(this, "微信号已复制到剪切板中");
			// The chat app is launched 800 ms after the toast, so the toast can be seen before the
			// app switch.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startWeChat();
				}
			}, 800);
			break;
		}
	}
	/**
	 * Builds an explicit MAIN/LAUNCHER intent with NEW_TASK. If that component is not installed,
	 * startActivity throws, and the catch shows a toast instead of crashing.
	 */
	final void startWeChat(){
		try{
			Intent intent = new Intent();       
			ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");       
			intent.setAction(Intent.ACTION_MAIN);       
			intent.addCategory(Intent.CATEGORY_LAUNCHER);       
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);       
			intent.setComponent(cmp);       
			startActivity(intent); 
		}catch (Exception e) {
			ToastUtils.show(this, "请检查是否已经安装微信");
			e.printStackTrace();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same exit animation as the close button, so both ways out look alike.
		overridePendingTransition(0, R.anim.bottomview_anim_exit);
	}
}
