// Stands in for the Umeng push SDK's com.umeng.message.UTrack: accepts message clicks and reports
// them nowhere.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {

	private static final UTrack INSTANCE = new UTrack();

	public static UTrack getInstance(Context context) {
		return INSTANCE;
	}

	public void trackMsgClick(UMessage message, boolean fromNotification) {
	}
}
