/*
 * A tip dialog shown after a successful share, built on the shared tip layout, with its title,
 * question and button labels set in code. "Not really" opens the suggestion prompt and "Not bad"
 * opens the rating prompt. In both cases this screen finishes, so it does not come back when the
 * user goes back.
 */
package com.priroren.ishare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.priroren.ishare.R;

/**
 * 分享后弹框
 * 
 */
public class ShareTipActivity extends HTXSActivity implements OnClickListener {
	private TextView title,tip;
	private Button btn_cancel,btn_sure;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tip_layout);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		tip = (TextView) findViewById(R.id.tip);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		title.setText("分享成功！");
		tip.setText("爱分享是否给你提供了舒适的使用感受?");
		btn_cancel.setText("并没有");
		btn_sure.setText("还不错");
		findViewById(R.id.btn_sure).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.btn_cancel:
			startActivity(new Intent(this, SuggestTipActivity.class));
			this.finish();
			break;
		case R.id.btn_sure:
			startActivity(new Intent(this, AssessTipActivity.class));
			this.finish();
			break;
		default:
			break;
		}
	}
}
