// Stands in for the Umeng push SDK's com.umeng.message.entity.UMessage: a push message read from its
// JSON; "custom" holds the app's own payload (absent: null).
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {

	public String custom;

	public UMessage(JSONObject json) throws JSONException {
		custom = json.isNull("custom") ? null : json.getString("custom");
	}
}
