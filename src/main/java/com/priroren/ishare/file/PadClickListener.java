package com.priroren.ishare.file;

import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priroren.ishare.R;

import java.util.List;

/**
 * Click on a picture's pad: plays the adapter's click animation on the tapped item; once it ends,
 * AnimationEndListener hands the item to the adapter's animationCallback.
 */
class PadClickListener implements View.OnClickListener {

	/** What the listener needs of its picture adapter. */
	static class PadAdapter {
		List<String> data;
		AnimationCallback animationCallback;
		Animation clickAnim;
	}

	interface AnimationCallback {
		void onAnimationFinished(View view, int position, CheckBox checkBox, View itemView, TextView textView);
	}

	final PadAdapter adapter;

	PadClickListener(PadAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// the item's position is its Integer tag
		int position = (Integer) v.getTag();
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox1);
		View checkLayout = v.findViewById(R.id.checkLayout);
		TextView indexLabel = (TextView) v.findViewById(R.id.chooseIndex);
		adapter.clickAnim.setAnimationListener(new AnimationEndListener(this, v, position, checkBox, checkLayout, indexLabel));
		v.startAnimation(adapter.clickAnim);
	}
}
