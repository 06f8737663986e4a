/*
 * Handles a tap on a calendar cell from its date string. A day from the neighbouring month pages
 * the calendar to that month; any other day is highlighted on its own and saved as the activity's
 * selected date.
 */
package com.priroren.ishare.model;

import com.priroren.ishare.R;
import com.priroren.ishare.view.KCalendar;

class SceneCalendarDateClickListener implements KCalendar.OnCalendarClickListener {
	final SceneCalendarActivity activity;
	private final KCalendar calendar;

	SceneCalendarDateClickListener(SceneCalendarActivity activity, KCalendar calendar) {
		this.activity = activity;
		this.calendar = calendar;
	}

	@Override
	public void onCalendarClick(int row, int col, String dateFormat) {
		int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1,
				dateFormat.lastIndexOf("-")));

		// The month difference wraps around the year. Showing month 1 and tapping a month-12 cell
		// gives 1 - 12 = -11, so it counts as the previous month; showing 12 and tapping a month-1
		// cell gives 1 - 12 = -11 on the next-month test.
		if (calendar.getCalendarMonth() - month == 1
				|| calendar.getCalendarMonth() - month == -11) {
			calendar.lastMonth();

		} else if (month - calendar.getCalendarMonth() == 1
				|| month - calendar.getCalendarMonth() == -11) {
			calendar.nextMonth();

		} else {
			calendar.removeAllBgColor();
			calendar.setCalendarDayBgColor(dateFormat,
					R.drawable.calendar_date_focused);
			activity.date = dateFormat;
		}
	}
}
