/*
 * Confirm button handler for the time picker; its finish returns the current time string.
 */
package com.priroren.ishare.model;

import android.view.View;

class TimePickerFinishClickListener implements View.OnClickListener {
	final  TimePickerActivity activity;

	TimePickerFinishClickListener(TimePickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
