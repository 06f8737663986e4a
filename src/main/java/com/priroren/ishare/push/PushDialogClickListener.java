/*
 * Handles a tap on the popup content by handing a non-null message to ShareNavigator. It then
 * finishes the popup, which also cancels its pending auto-dismiss.
 */
package com.priroren.ishare.push;

import android.view.View;

import com.priroren.ishare.pojo.PushMessageInfo;
import com.priroren.ishare.share2.ShareNavigator;

class PushDialogClickListener implements View.OnClickListener{
	final PushDialogActivity activity;
	private final PushMessageInfo info;
	PushDialogClickListener(PushDialogActivity activity, PushMessageInfo info){
		this.activity = activity;
		this.info = info;
	}
	@Override
	public void onClick(View v) {
	    if(info != null) {
	        ShareNavigator.handlePushMessage(activity, info);
	    }
		this.activity.finish();	
	}
}
