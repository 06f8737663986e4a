package com.priroren.ishare.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * View animations shared by the widgets.
 */
public class AnimationHelper {

	/**
	 * Moves a view horizontally from fromX to toX (pixels, relative to where it is laid out) at a
	 * steady 100dp a second.
	 */
	public static Animation createTranslateAnim(Context context, int fromX, int toX) {
		TranslateAnimation anim = new TranslateAnimation(fromX, toX, 0, 0);
		float density = context.getResources().getDisplayMetrics().density;
		anim.setDuration((long) (Math.abs(fromX - toX) / density * 10));
		anim.setInterpolator(new LinearInterpolator());
		return anim;
	}
}
