/*
 * Turns each time change from the picker into a zero-padded "HH:mm" string stored in the
 * activity's time field, which finish later returns.
 */
package com.priroren.ishare.model;

import android.widget.TimePicker;

class TimePickerTimeChangedListener implements TimePicker.OnTimeChangedListener {

	final TimePickerActivity activity;

	TimePickerTimeChangedListener(TimePickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hour, int minute) {
		String h = "";
		String m = "";
		// Values below 10 get a leading zero: hour 9 and minute 5 give "09:05", while hour 14 and
		// minute 30 give "14:30".
		if (hour < 10) {
			h = "0" + hour;
		} else {
			h = new StringBuilder().append(hour).toString();
		}
		if (minute < 10) {
			m = "0" + minute;
		} else {
			m = new StringBuilder().append(minute).toString();
		}
		activity.time = new StringBuilder().append(h).append(":").append(m).toString();
	}
}
