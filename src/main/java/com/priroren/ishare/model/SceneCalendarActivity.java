/*
 * Shows a month calendar, lets the user pick one day and returns it as the "date" extra. initView
 * sets the header to the calendar's current year and month, then wires the listeners. Date clicks
 * store the picked string in the package-visible date field, month changes rewrite the header, the
 * arrow controls page the months, and the confirm button calls finish. finish sets a result only
 * when a date is present.
 */
package com.priroren.ishare.model;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priroren.ishare.R;
import com.priroren.ishare.activity.HTXSActivity;
import com.priroren.ishare.view.KCalendar;

public class SceneCalendarActivity extends HTXSActivity {
	/**
	 * Selected day as a dash-separated year-month-day string; null until the date click listener
	 * sets it.
	 */
	String date = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene_calendar_layout);
		initView();
	}

	private void initView() {
		TextView popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
		KCalendar calendar = (KCalendar) findViewById(R.id.popupwindow_calendar);
		Button bt_finish = (Button) findViewById(R.id.popupwindow_calendar_bt_enter);

		// 设置标题栏年月
		popupwindow_calendar_month.setText(new StringBuilder().append(calendar.getCalendarYear()).append("年").append(calendar.getCalendarMonth()).append("月").toString());
		// 给日期附上标记
		if (date != null) {
			// The year is the text before the first dash and the month is the text between the
			// first and last dash. A string with no dash makes indexOf return -1, and the
			// substring call then throws.
			int year = Integer.parseInt(date.substring(0, date.indexOf("-")));
			int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
			popupwindow_calendar_month.setText(new StringBuilder().append(year).append("年").append(month).append("月").toString());
			calendar.showCalendar(year, month);
			calendar.setCalendarDayBgColor(date, R.drawable.calendar_date_focused);
		}

		// 监听选择的日期
		calendar.setOnCalendarClickListener(new SceneCalendarDateClickListener(this, calendar));
		// 监听当前月份
		calendar.setOnCalendarDateChangedListener(new SceneCalendarDateChangedListener(this, popupwindow_calendar_month));
		// 上月
		RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);
		popupwindow_calendar_last_month.setOnClickListener(new SceneCalendarLastMonthClickListener(this, calendar));
		// 下月
		RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month);
		popupwindow_calendar_next_month.setOnClickListener(new SceneCalendarNextMonthClickListener(this, calendar));
		bt_finish.setOnClickListener(new SceneCalendarFinishClickListener(this));
	}

	/**
	 * With no selection, the activity closes without setting a result. With a selection, it
	 * returns RESULT_OK with the chosen string under "date". The pop_out animation runs in both
	 * cases.
	 */
	public void finish() {
		if (!TextUtils.isEmpty(date)) {
			Intent intent = new Intent();
			intent.putExtra("date", date);
			setResult(RESULT_OK, intent);
		}
		super.finish();
		overridePendingTransition(R.anim.pop_out, 0);
	}
}
