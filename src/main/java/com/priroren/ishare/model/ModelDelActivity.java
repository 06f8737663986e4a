/*
 * Asks the user to confirm a deletion. Both buttons close it with RESULT_OK and a boolean isDel
 * extra, true for the sure button and false for cancel.
 */
package com.priroren.ishare.model;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priroren.ishare.R;
import com.priroren.ishare.activity.HTXSActivity;

public class ModelDelActivity extends HTXSActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_model_del);
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_sure).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_cancel:
			intent = new Intent();
			intent.putExtra("isDel", false);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_sure:
			intent = new Intent();
			intent.putExtra("isDel", true);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	/**
	 * Both button paths end here, so the pop_out transition follows either choice.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.pop_out,0);
	}
}
