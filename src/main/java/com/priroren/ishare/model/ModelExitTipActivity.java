/*
 * Offers three exit choices and reports the pick to the caller when finishing. Cancel leaves
 * isExit at 0 and sets no result, btn_nosave returns isExit 1, and btn_sure returns 2, each with
 * RESULT_OK.
 */
package com.priroren.ishare.model;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priroren.ishare.R;
import com.priroren.ishare.activity.HTXSActivity;

public class ModelExitTipActivity extends HTXSActivity implements View.OnClickListener {

	/**
	 * 0 for cancel or any exit without a button press, 1 for btn_nosave, 2 for btn_sure; finish
	 * reports only values of 1 or more.
	 */
	private int isExit = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_model_exit_tip);
		
		initView();
		
	}
	private void initView() {
		findViewById(R.id.btn_sure).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_nosave).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			isExit = 0;
			finish();
			break;
		case R.id.btn_sure:
			isExit = 2;
			finish();
			break;
		case R.id.btn_nosave:
			isExit = 1;
			finish();
			break;

		}
	}

	@Override
	public void finish() {
		if( isExit>=1 ){ // 取消时不返回结果
			Intent intent = new Intent();
			intent.putExtra("isExit",isExit);
			setResult(RESULT_OK,intent);
		}
		super.finish();
		overridePendingTransition(R.anim.pop_out,0);
	}
}
