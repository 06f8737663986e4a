/*
 * A month calendar built once as a row of weekday labels over 6×7 day cells, and then refilled for
 * each month. showCalendar stores the year and month and calls refresh, which rewrites every
 * cell's number, text colour and background. It also rewrites cellDates, the "year-month-day"
 * string for each cell, which both the click listener and the dayBgColors lookup use. The calendar
 * opens on the current month. lastMonth and nextMonth step through showCalendar, carrying over the
 * year boundary.
 */
package com.priroren.ishare.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 月历：顶部一行星期，下面6行7列日期。前后月份的日期灰色显示。
 * 日期字符串格式为"年-月-日"，如"2015-3-8"
 */
public class KCalendar extends LinearLayout {
	/**
	 * The columns run Sunday to Saturday, matching refresh, which starts each row on a Sunday.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Six rows (42 cells) hold any month; a 31-day month whose 1st falls on a Saturday spans six
	 * weeks.
	 */
	private static final int ROWS = 6;

	private int calendarYear;
	private int calendarMonth;// 1-12
	private TextView[][] cells = new TextView[ROWS][7];
	/**
	 * Parallel to cells; it is rewritten on each refresh and read by the click handler at click
	 * time, so a click reports the date currently shown.
	 */
	private String[][] cellDates = new String[ROWS][7];
	/**
	 * Keys must match the unpadded format refresh builds, e.g. "2015-3-8", not "2015-03-08";
	 * values are drawable resource ids.
	 */
	private Map<String, Integer> dayBgColors = new HashMap<String, Integer>();
	private OnCalendarClickListener onCalendarClickListener;
	private OnCalendarDateChangedListener onCalendarDateChangedListener;

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	public KCalendar(Context context) {
		super(context);
		initView(context);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		// Converts 40 dp to pixels for the height of each row.
		int cellHeight = (int) (40 * getResources().getDisplayMetrics().density);
		LinearLayout weekRow = new LinearLayout(context);
		for (int col = 0; col < 7; col++) {
			TextView week = new TextView(context);
			week.setText(WEEK[col]);
			week.setGravity(Gravity.CENTER);
			weekRow.addView(week, new LayoutParams(0, cellHeight, 1));
		}
		addView(weekRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		for (int row = 0; row < ROWS; row++) {
			LinearLayout rowLayout = new LinearLayout(context);
			for (int col = 0; col < 7; col++) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				final int r = row;
				final int c = col;
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onCalendarClickListener != null) {
							onCalendarClickListener.onCalendarClick(r, c, cellDates[r][c]);
						}
					}
				});
				cells[row][col] = cell;
				rowLayout.addView(cell, new LayoutParams(0, cellHeight, 1));
			}
			addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH is zero-based, while showCalendar takes 1 to 12.
		showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	public int getCalendarYear() {
		return calendarYear;
	}

	public int getCalendarMonth() {
		return calendarMonth;
	}

	/**
	 * 显示指定年月，month为1-12
	 */
	public void showCalendar(int year, int month) {
		calendarYear = year;
		calendarMonth = month;
		refresh();
		// The listener fires on every call, even for the month already shown; it cannot fire
		// during construction because it is still null then.
		if (onCalendarDateChangedListener != null) {
			onCalendarDateChangedListener.onCalendarDateChanged(year, month);
		}
	}

	private void refresh() {
		int month = calendarMonth;
		Calendar day = Calendar.getInstance();
		// Clearing drops the current time of day so that only the date fields take part in the
		// arithmetic.
		day.clear();
		day.set(calendarYear, month - 1, 1);
		// 从本月1日所在星期的星期日开始
		day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
		for (int row = 0; row < ROWS; row++) {
			for (int col = 0; col < 7; col++) {
				// Both sides are zero-based months; days outside the shown month are drawn in
				// grey.
				boolean inMonth = day.get(Calendar.MONTH) == month - 1;
				cellDates[row][col] = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-"
						+ day.get(Calendar.DAY_OF_MONTH);
				cells[row][col].setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				cells[row][col].setTextColor(inMonth ? Color.BLACK : Color.LTGRAY);
				Integer bg = dayBgColors.get(cellDates[row][col]);
				// Resource 0 removes the background, so cells without an entry lose any colour
				// left from the previous month.
				cells[row][col].setBackgroundResource(bg == null ? 0 : bg);
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	public void lastMonth() {
		if (calendarMonth == 1) {
			showCalendar(calendarYear - 1, 12);
		} else {
			showCalendar(calendarYear, calendarMonth - 1);
		}
	}

	public void nextMonth() {
		if (calendarMonth == 12) {
			showCalendar(calendarYear + 1, 1);
		} else {
			showCalendar(calendarYear, calendarMonth + 1);
		}
	}

	/**
	 * 给某一天设置背景，date格式为"年-月-日"
	 */
	public void setCalendarDayBgColor(String date, int drawableRes) {
		// Dates outside the six weeks shown are stored and take effect when their month is
		// displayed.
		dayBgColors.put(date, drawableRes);
		refresh();
	}

	public void removeAllBgColor() {
		dayBgColors.clear();
		refresh();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		this.onCalendarClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		this.onCalendarDateChangedListener = listener;
	}
}
