/*
 * Finishes the popup on any message it receives, whatever its what code.
 */
package com.priroren.ishare.push;

import android.os.Handler;
import android.os.Message;

class PushDismissHandler extends Handler{
	final PushDialogActivity activity;
	PushDismissHandler(PushDialogActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		this.activity.finish();
	}
}
