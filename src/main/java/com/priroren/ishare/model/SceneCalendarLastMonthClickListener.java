/*
 * Pages the calendar back one month on click; this listener itself changes neither the header text
 * nor the selected date.
 */
package com.priroren.ishare.model;

import android.view.View;

import com.priroren.ishare.view.KCalendar;

class SceneCalendarLastMonthClickListener implements View.OnClickListener {

	final SceneCalendarActivity activity;
	private final KCalendar calendar;

	SceneCalendarLastMonthClickListener(SceneCalendarActivity activity, KCalendar calendar) {
		this.activity = activity;
		this.calendar = calendar;
	}

	@Override
	public void onClick(View v) {
		calendar.lastMonth();
	}
}
