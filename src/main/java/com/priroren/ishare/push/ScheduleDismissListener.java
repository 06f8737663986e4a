/*
 * When called back, posts the popup's dismiss message to fire 1500 ms later. Arguments that are
 * neither null nor Void fail the cast.
 */
package com.priroren.ishare.push;

import com.priroren.ishare.pojo.Listener;

class ScheduleDismissListener extends Listener{
	final PushDialogActivity activity;
	ScheduleDismissListener(PushDialogActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCallBack(Object key, Object data) {
		scheduleDismiss((Void) key, (Void) data);
	}
	
	public void scheduleDismiss (Void key, Void data) {
		this.activity.dismissHandler.sendEmptyMessageDelayed(this.activity.dismissMessage, 1500);
	}
}
