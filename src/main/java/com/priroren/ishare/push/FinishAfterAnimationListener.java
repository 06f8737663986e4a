/*
 * When called back, closes the popup through the plain platform finish and bypasses its overridden
 * finish(). Arguments that are neither null nor Void fail the cast.
 */
package com.priroren.ishare.push;

import com.priroren.ishare.pojo.Listener;

class FinishAfterAnimationListener extends Listener{
	final PushDialogActivity activity;
	FinishAfterAnimationListener(PushDialogActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCallBack(Object key, Object data) {
		finishActivity((Void) key, (Void) data);
	}

	public void finishActivity(Void key, Void data) {
		PushDialogActivity.finishWithoutAnimation(this.activity);
	}
}
