/*
 * Edits a nickname passed in under the "nickName" extra and returns it to the caller: confirming
 * rejects empty text, cancelling clears the value, and the overridden finish sets RESULT_OK with
 * the name only when one is held.
 */
package com.priroren.ishare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.priroren.ishare.AppContext;
import com.priroren.ishare.R;

import org.ql.utils.ToastUtils;

public class UpdateNickNameActivity extends HTXSActivity {

	String nickName;
	EditText userName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_nickname);
		nickName = getIntent().getStringExtra("nickName");
		initView();
	}

	private void initView() {
		userName = (EditText) findViewById(R.id.userName);
		userName.setText(nickName);
		
		findViewById(R.id.sureUpdate).setOnClickListener(new View.OnClickListener() {// 确定修改

					@Override
					public void onClick(View v) {
						nickName = userName.getText().toString();
						if(TextUtils.isEmpty(nickName)){
							ToastUtils.show(AppContext.getContext(), "用户名不能为空");
						}else{
							finish();
						}
					}
				});
		findViewById(R.id.cancelUpdate).setOnClickListener(new View.OnClickListener() {// 取消修改

					@Override
					public void onClick(View v) {
						nickName = null;
						finish();
					}
				});

	}

	@Override
	public void finish() {
		// Any non-empty name, including the unchanged original when the screen is left by back, is
		// returned; after cancel no result is set.
		if(!TextUtils.isEmpty(nickName)){
			Intent i = new Intent();
			i.putExtra("nickName", nickName);
			setResult(RESULT_OK,i);
		}
		super.finish();
		overridePendingTransition(R.anim.pop_out, 0);
	}
}
