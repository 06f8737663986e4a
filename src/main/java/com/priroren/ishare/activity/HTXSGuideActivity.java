/*
 * Placeholder guide screen that shows a single TextView created in code instead of a layout.
 */
package com.priroren.ishare.activity;

import android.os.Bundle;
import android.widget.TextView;

public class HTXSGuideActivity extends HTXSActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView v = new TextView(this);
		v.setText("我是指导页面");
		setContentView(v);
	}
}
