/*
 * Resets a forgotten password by SMS code: the user requests a code for a validated phone number,
 * a 60-second countdown on the request label blocks resending, and the code plus a confirmed new
 * password are sent with the phone saved at request time. Both server calls show dialog 1 and
 * dismiss it in their callbacks.
 */
package com.priroren.ishare.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.controller.UserController;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultInfo;

import org.ql.utils.ToastUtils;

public class UpdateKeywordActivity extends HTXSActivity implements View.OnClickListener {

	private EditText phoneNumber, inputAuth, inputNewPass, passSure;
	TextView getAuth;
	/**
	 * Phone captured when a code request passes validation; the reset sends this value, not later
	 * edits to the field, and it stays empty until a code is requested.
	 */
	String savePhone = "";
	Handler handler = new Handler(){//修改成功
		public void handleMessage(Message msg) {
			finish();
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_keyword);
		initView();
	}

	@Override
	public void onDestroy() {
		// Drops pending countdown ticks so none touch the label after destruction.
		timeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		phoneNumber = (EditText) findViewById(R.id.phoneNumber);
		inputAuth = (EditText) findViewById(R.id.inputAuth);
		getAuth = (TextView) findViewById(R.id.getAuth);
		inputNewPass = (EditText) findViewById(R.id.inputNewPass);
		passSure = (EditText) findViewById(R.id.passSure);
		
		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.btn_sure_update).setOnClickListener(this);
		findViewById(R.id.getAuth).setOnClickListener(this);
	}
	int time = 0;
	Handler timeHandler = new Handler() {
		// Each tick adds one second; below 60 the label shows the remaining count, stays disabled
		// and schedules the next tick via run. E.g. first tick: time 1, label 59; at time 60 it is
		// re-enabled and the chain stops.
		public void handleMessage(android.os.Message msg) {
			time++;
			if (time < 60) {
				getAuth.setText("重新发送(" + (60 - time) + ")");
				getAuth.setTextColor(Color.GRAY);
				getAuth.setEnabled(false);
				timeHandler.post(run);
			} else {
				getAuth.setTextColor(0xFF26BCFF);
				getAuth.setText("重新发送");
				getAuth.setEnabled(true);
				timeHandler.removeCallbacks(run);
			}
		};
	};
	Runnable run = new Runnable() {

		@Override
		public void run() {
			// Delaying one message by a second makes this runnable and timeHandler a repeating
			// 1-second timer.
			timeHandler.sendEmptyMessageDelayed(0, 1000);
		}
	};

	// 验证手机号码是否可用的表达式
	private boolean check(String phone) {
		// matches() needs the whole string: 3 or 4 digits, an optional hyphen, then 8 digits, so
		// 13812345678 passes.
		if (phone != null && phone.matches("^\\d{3}-?\\d{8}|\\d{4}-?\\d{8}$")) {
			return true;
		} else {
			return false;
		}
	}
	
	private void modifyPwd(String phone,String newPwd,String code){
		UserController.resetPassword(this, phone, newPwd, code, new Listener<Void, ResultInfo>() {

			@Override
			public void onCallBack(Void key, ResultInfo value) {
				try {
					// Dismiss failures are ignored so the result is still reported.
					dismissDialog(1);
				} catch (Exception e) {
				}
				// retmsg 1 is success, closing the screen 200 ms later; other results show the
				// server error when a ResultInfo exists.
				if (value != null && value.getRetmsg() == 1) {
					ToastUtils.show(UpdateKeywordActivity.this, "密码修改成功！");
					handler.sendEmptyMessageDelayed(0, 200);// 延迟关闭
				} else if(value!=null){
					ToastUtils.show(UpdateKeywordActivity.this, "修改失败！"+value.getError());
				}else{
					ToastUtils.show(UpdateKeywordActivity.this, "修改失败！");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:// 关闭
			finish();
			break;
		case R.id.getAuth:// 获取验证码
			if(TextUtils.isEmpty(phoneNumber.getText())){
				ToastUtils.show(this,"你还没输入手机号码呢！");
				return;
			}
			if(!check(phoneNumber.getText().toString())){
				ToastUtils.show(this,"你输入的手机号格式有误！");
				return;
			}
			showDialog(1);
			savePhone = phoneNumber.getText().toString();
			UserController.sendIndetifyCode(this, phoneNumber.getText().toString(), "forgetpwd", new Listener<Void, ResultInfo>() {
				
				@Override
				public void onCallBack(Void key, ResultInfo value) {
					try {
						dismissDialog(1);
					} catch (Exception e) {
					}
					if(value!=null&&value.getRetmsg()==1){
						ToastUtils.show(UpdateKeywordActivity.this,"短信发送成功！一分钟内有效！");
						// Clearing pending ticks first keeps two countdown chains from running at
						// once.
						time = 0;// 重新开始倒计时
						timeHandler.removeCallbacksAndMessages(null);
						timeHandler.post(run);
					}else{
						ToastUtils.show(UpdateKeywordActivity.this,"请求失败！");
					}
				}
			});
			break;
		case R.id.btn_sure_update:// 确定修改
			if (TextUtils.isEmpty(inputAuth.getText())) {
				ToastUtils.show(this, "你还没输入验证码呢！");
				return;
			} else if (TextUtils.isEmpty(inputNewPass.getText())) {
				ToastUtils.show(this, "你还没输入新密码呢！");
				return;
			}else if (TextUtils.isEmpty(passSure.getText())) {
				ToastUtils.show(this, "你还没输入确认密码呢！");
				return;
			}else if(!inputNewPass.getText().toString().equals(passSure.getText().toString())){
				ToastUtils.show(this, "你两次输入的密码不一样哦！");
				return;
			}
			showDialog(1);
			modifyPwd(savePhone, inputNewPass.getText().toString(), inputAuth.getText().toString());
			break;
		}
	}
}
