/*
 * A suggestion prompt, reached from the share tip's negative answer, that reuses the tip layout
 * with its own texts. "Leave me be" just closes it. "Give a suggestion" opens the feedback screen
 * and closes this one.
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
 * 给爱分享一个建议
 * 
 */
public class SuggestTipActivity extends HTXSActivity implements OnClickListener {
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
		title.setText("给个建议吧");
		tip.setText("你的意见或者吐槽,我们都会认真对待");
		btn_cancel.setText("我想静静");
		btn_sure.setText("给个建议");
		findViewById(R.id.btn_sure).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.btn_cancel:
			this.finish();
			break;
		case R.id.btn_sure:
			startActivity(new Intent(this, FeedBackActivity.class));
			this.finish();
			break;
		default:
			break;
		}
	}
}
