/*
 * Delayed-start half of the text view's animation: any message makes the owning view visible, then
 * starts its animator set if one is set.
 */
package com.priroren.ishare.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AnimationHandler extends Handler {
	
	final SpecialFontTextView owner;

	AnimationHandler(SpecialFontTextView view) {
		super();
		owner = view;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.setVisibility(View.VISIBLE);
		if(owner.animatorSet != null){
			owner.animatorSet.start();
		}
	}
	
}
