/*
 * Shows the user agreement screen with a close button and a link that opens a fixed remote terms
 * page through ShareNavigator.openUrl.
 */
package com.priroren.ishare.activity;

import android.os.Bundle;
import android.view.View;

import com.priroren.ishare.R;
import com.priroren.ishare.share2.ShareNavigator;

public class UserAgreementActivity extends HTXSActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_close).setOnClickListener(this);
		findViewById(R.id.userAg).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:// 关闭
			finish();
			break;
		case R.id.userAg://跳服务器网页
			// The address, including its query parameters, is hard-coded here, so pointing at
			// another page means editing this string.
			ShareNavigator.openUrl(this, "http://dev.app.example/newmodule_dev/view/editor/term.html?from=groupmessage&isappinstalled=0");
			break;
		}
	}

}
