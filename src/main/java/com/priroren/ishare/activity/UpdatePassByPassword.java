/*
 * Changes the password of a logged-in user from the old one: a click on confirm requires a client
 * token, else opens the login page, then checks the phone and three password fields in order,
 * showing a toast and stopping at the first problem. Valid input shows dialog 1 and sends phone,
 * old and new password with the token; the callback dismisses the dialog and closes the screen 200
 * ms after success.
 */
package com.priroren.ishare.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.priroren.ishare.R;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.controller.UserController;
import com.priroren.ishare.pojo.Listener;
import com.priroren.ishare.pojo.ResultInfo;
import com.priroren.ishare.share2.ShareNavigator;

import org.ql.utils.ToastUtils;

public class UpdatePassByPassword extends HTXSActivity implements View.OnClickListener {

	private EditText phoneText, oldPwd, newPwd, newPwdSure;
	/**
	 * Receives the delayed message sent after a successful change and closes the screen.
	 */
	Handler handler = new Handler(){//修改成功
		public void handleMessage(Message msg) {
			finish();
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password_by_pass);
		initView();
	}

	private void initView() {
		phoneText = (EditText) findViewById(R.id.phoneText);// 手机号
		oldPwd = (EditText) findViewById(R.id.oldPwd);// 原密码
		newPwd = (EditText) findViewById(R.id.newPwd);// 新密码
		newPwdSure = (EditText) findViewById(R.id.newPwdSure);// 确认密码
		
		findViewById(R.id.btn_sure_update).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
	}
	
	private void modifyPassword(String userName,String oldPwd,String newPwd){
		UserController.modifyPwd(this,AppUtils.clientToken, userName, oldPwd, newPwd, new Listener<Void, ResultInfo>() {

			@Override
			public void onCallBack(Void key, ResultInfo value) {
				// Exceptions from dismissing the progress dialog are ignored so the outcome toast
				// still appears.
				try {
					dismissDialog(1);	
				} catch (Exception e) {
				}
				// retmsg 1 means success; otherwise the server error is appended when a result
				// object came back.
				if (value != null && value.getRetmsg() == 1) {
					ToastUtils.show(UpdatePassByPassword.this, "密码修改成功！");
					handler.sendEmptyMessageDelayed(0, 200);
				} else if(value!=null){
					ToastUtils.show(UpdatePassByPassword.this, "密码修改失败！"+value.getError());
				}else{
					ToastUtils.show(UpdatePassByPassword.this, "密码修改失败！");
				}
			}
		});
	}

	// 验证手机号码是否可用的表达式
	private boolean check(String phone) {
		// The whole input must be 3 or 4 digits, an optional hyphen and 8 digits, e.g.
		// 010-12345678 passes, 12345 fails.
		if (phone != null && phone.matches("^\\d{3}-?\\d{8}|\\d{4}-?\\d{8}$")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:// 关闭
			finish();
			break;
		case R.id.btn_sure_update:// 确定修改
			if(TextUtils.isEmpty(AppUtils.clientToken)){//未登录
				ShareNavigator.openLoginPage(this);
				return;
			}
			//检测输入
			if(TextUtils.isEmpty(phoneText.getText())){
				ToastUtils.show(this,"你还没输入手机号呢！");
				return;
			}
			if(!check(phoneText.getText().toString())){
				ToastUtils.show(this,"帐号格式输入有误！");
				return;
			}
			if(TextUtils.isEmpty(oldPwd.getText())){
				ToastUtils.show(this,"你还没输入密码呢！");
				return;
			}
			if(TextUtils.isEmpty(newPwd.getText())){
				ToastUtils.show(this,"你还没输入新密码呢！");
				return;
			}
			if(TextUtils.isEmpty(newPwdSure.getText())){
				ToastUtils.show(this,"你还没确认密码呢！");
				return;
			}
			// Only the two new-password fields must match; the old password is sent as entered.
			if(!newPwd.getText().toString().equals(newPwdSure.getText().toString())){
				ToastUtils.show(this,"你两次输入的新密码不一样哦！");
				return;
			}
			
			showDialog(1);
			modifyPassword(phoneText.getText().toString(), oldPwd.getText().toString(), newPwd.getText().toString());
			
			break;
		}
	}
}
