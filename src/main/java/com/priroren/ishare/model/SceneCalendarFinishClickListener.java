/*
 * Confirm button handler for the calendar; its finish sends the selected date back only if one was
 * picked.
 */
package com.priroren.ishare.model;

import android.view.View;

class SceneCalendarFinishClickListener implements View.OnClickListener {
	final SceneCalendarActivity activity;

	SceneCalendarFinishClickListener(SceneCalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
