/*
 * Lets the user pick a time of day in 24-hour form and returns it as "HH:mm" under the "time"
 * extra. The picker starts at 12:00 to match the initial time field, and a change listener
 * rewrites that field on each change. The confirm button calls finish, which sets the result.
 * Before the listeners are wired, the picker's TextView descendants are found and given black
 * text.
 */
package com.priroren.ishare.model;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.priroren.ishare.R;
import com.priroren.ishare.activity.HTXSActivity;

import java.util.ArrayList;
import java.util.List;

public class TimePickerActivity extends HTXSActivity {
	/**
	 * Starts equal to the picker's initial 12:00, so confirming without touching the picker still
	 * returns a value.
	 */
	String time = "12:00";
	private TimePicker timePicker1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_picker);
		initView();
	}

	private void initView() {
		timePicker1 = (TimePicker) findViewById(R.id.timePicker1);
		timePicker1.setCurrentHour(12);
		timePicker1.setCurrentMinute(0);
		timePicker1.setIs24HourView(true);

		// The cast holds because TimePicker is a FrameLayout subclass on the platform.
		resizePikcer((FrameLayout) timePicker1);

		timePicker1.setOnTimeChangedListener(new TimePickerTimeChangedListener(this));
		findViewById(R.id.popupwindow_calendar_bt_enter).setOnClickListener(new TimePickerFinishClickListener(this));
	}

	/**
	 * Only sets the text colour to black; no size is changed.
	 */
	private void resizeNumberPicker(TextView np) {
		np.setTextColor(Color.BLACK);
	}

	private void resizePikcer(FrameLayout tp) {
		List<TextView> npList = findNumberPicker(tp);
		for (TextView view : npList) {
			resizeNumberPicker(view);
		}
	}

	/**
	 * Descends only into LinearLayout children. Each nested result is added to the TextViews
	 * already collected at this level.
	 */
	private List<TextView> findNumberPicker(ViewGroup viewGroup) {
		List<TextView> npList = new ArrayList<TextView>();
		View child = null;
		if (null != viewGroup) {
			// Direct TextView children are collected without descending, which also catches
			// EditText because it is a TextView; a null group yields an empty list.
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				child = viewGroup.getChildAt(i);
				if (child instanceof TextView) {
					npList.add((TextView) child);
				} else if (child instanceof LinearLayout) {
					List<TextView> result = findNumberPicker((ViewGroup) child);
					if (result.size() > 0) {
						npList.addAll(result);
					}
				}
			}
		}
		return npList;
	}

	@Override
	public void finish() {
		// time starts non-empty and the change listener writes only non-empty strings, so in these
		// flows the result is set.
		if (!TextUtils.isEmpty(time)) {
			Intent intent = new Intent();
			intent.putExtra("time", time);
			setResult(RESULT_OK, intent);
		}
		super.finish();
		overridePendingTransition(R.anim.pop_out, 0);
	}

}
