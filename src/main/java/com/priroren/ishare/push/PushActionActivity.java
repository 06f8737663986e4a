/*
 * Opened from a push notification, this reports the click to Umeng from the raw JSON passed as
 * "ustr". It then hands the PushMessageInfo from "data" to ShareNavigator and closes at once.
 * Closing sends a callback-activity broadcast from onDestroy.
 */
package com.priroren.ishare.push;

import android.content.Context;
import android.os.Bundle;

import com.priroren.ishare.activity.HTXSActivity;
import com.priroren.ishare.core.AppUtils;
import com.priroren.ishare.pojo.PushMessageInfo;
import com.priroren.ishare.share2.ShareNavigator;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PushActionActivity extends HTXSActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final PushMessageInfo msg = (PushMessageInfo) getIntent().getSerializableExtra("data");
		String ustr = getIntent().getStringExtra("ustr");
		// A malformed payload only skips click tracking; the push is still dispatched.
		try {
			UMessage m = new UMessage(new JSONObject(ustr));
			UTrack.getInstance(getApplicationContext()).trackMsgClick(m, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Without a message nothing is dispatched, and the intent is tagged with
		// "callback.activity" before finishing.
		if(msg == null) {
		    getIntent().putExtra("callback.activity", true);
		    finish();
		    return;
		}
		
		dispatchAction(PushActionActivity.this, msg);
		finish();
	}
	
	/**
	 * Action types 0, 1, 2 and any other value all reach the same ShareNavigator call.
	 */
	private void dispatchAction(Context ctx, PushMessageInfo msg) {
		if(msg.getActionType() == 0) {
            ShareNavigator.handlePushMessage(ctx, msg);
        } else if(msg.getActionType() == 1) {
            ShareNavigator.handlePushMessage(ctx, msg);
        }  else if(msg.getActionType() == 2) {
            ShareNavigator.handlePushMessage(ctx, msg);
        }  else {
            ShareNavigator.handlePushMessage(ctx, msg);
        }
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.broadcastCallbackActivity(this);
    }
	
	
}
