package com.priroren.ishare.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.priroren.ishare.activity.LoginActivity;

/**
 * Started by WeChat with the result of a sign-in request (extras "code" and "state"): passes the
 * auth code and state on to LoginActivity by broadcast, then closes. LoginActivity takes the code
 * only with the state that its own request sent.
 */
public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String code = getIntent().getStringExtra("code");
		Intent result;
		if (!TextUtils.isEmpty(code)) {
			result = new Intent(LoginActivity.WEIXIN_AUTH_SUCCESSFUL);
			Bundle auth = new Bundle();
			auth.putString("code", code);
			auth.putString("state", getIntent().getStringExtra("state"));
			result.putExtra("auth", auth);
		} else {
			result = new Intent(LoginActivity.WEIXIN_AUTH_UNSUCCESSFUL);
		}
		result.setPackage(getPackageName());
		sendBroadcast(result);
		finish();
	}
}
