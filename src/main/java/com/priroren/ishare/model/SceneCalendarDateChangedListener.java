/*
 * Keeps the calendar header in step with paging. Whenever the calendar reports a year and month,
 * the header text is rebuilt in the same year-年-month-月 form that initView uses; the held activity
 * reference is not read.
 */
package com.priroren.ishare.model;

import android.widget.TextView;

import com.priroren.ishare.view.KCalendar;

class SceneCalendarDateChangedListener implements KCalendar.OnCalendarDateChangedListener {
	final SceneCalendarActivity activity;
	private final TextView popupwindow_calendar_month;

	SceneCalendarDateChangedListener(SceneCalendarActivity activity, TextView popupwindow_calendar_month) {
		this.activity = activity;
		this.popupwindow_calendar_month = popupwindow_calendar_month;
	}

	@Override
	public void onCalendarDateChanged(int year, int month) {
		popupwindow_calendar_month.setText(year + "年" + month + "月");
	}
}
